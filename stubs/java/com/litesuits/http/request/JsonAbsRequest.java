// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.request;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpParamModel;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose JSON reply is read into T. Subclasses fix T in their extends clause,
 * e.g. {@code class FooRequest extends JsonAbsRequest<FooModel>}; it is found from the
 * generic superclass at run time.
 */
public abstract class JsonAbsRequest<T> {
    private final String url;
    private final HttpParamModel paramModel;
    private HttpMethods method = HttpMethods.Get;
    private MultipartBody httpBody;
    private HttpListener<T> httpListener;

    protected JsonAbsRequest(String url) {
        this(url, null);
    }

    protected JsonAbsRequest(String url, HttpParamModel paramModel) {
        this.url = url;
        this.paramModel = paramModel;
    }

    public JsonAbsRequest<T> setMethod(HttpMethods method) {
        this.method = method == null ? HttpMethods.Get : method;
        return this;
    }

    public JsonAbsRequest<T> setHttpBody(MultipartBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }

    public JsonAbsRequest<T> setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParamModel getParamModel() {
        return paramModel;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public MultipartBody getHttpBody() {
        return httpBody;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    /**
     * The type the reply is read into: the type argument given to JsonAbsRequest somewhere
     * up the subclass chain, with type variables of intermediate classes resolved.
     * Object if it cannot be found.
     */
    public Type getResultType() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
        Class<?> cls = getClass();
        while (cls != null && cls != JsonAbsRequest.class) {
            Type sup = cls.getGenericSuperclass();
            Class<?> supRaw = cls.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = supRaw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bindings.put(vars[i], resolve(args[i], bindings));
                }
            }
            cls = supRaw;
        }
        if (cls == null) {
            return Object.class;
        }
        Type t = bindings.get(JsonAbsRequest.class.getTypeParameters()[0]);
        if (t == null || t instanceof TypeVariable) {
            return Object.class;
        }
        return t;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            return bound != null ? bound : type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments();
            Type[] resolved = new Type[args.length];
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                resolved[i] = resolve(args[i], bindings);
                if (resolved[i] != args[i]) {
                    changed = true;
                }
            }
            if (!changed || !(p.getRawType() instanceof Class)) {
                return type;
            }
            try {
                return TypeToken.getParameterized(p.getRawType(), resolved).getType();
            } catch (IllegalArgumentException e) {
                return type;
            }
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Type resolved = resolve(component, bindings);
            if (resolved == component) {
                return type;
            }
            return TypeToken.getArray(resolved).getType();
        }
        return type;
    }
}
