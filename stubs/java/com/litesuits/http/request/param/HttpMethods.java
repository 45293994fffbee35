// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.request.param;

/**
 * HTTP methods a request can use.
 */
public enum HttpMethods {
    Get("GET"),
    Post("POST");

    private final String methodName;

    HttpMethods(String methodName) {
        this.methodName = methodName;
    }

    /** The method as written on the request line. */
    public String getMethodName() {
        return methodName;
    }
}
