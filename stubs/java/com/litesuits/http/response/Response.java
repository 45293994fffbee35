// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.response;

import android.util.Log;

import com.litesuits.http.exception.HttpException;

/**
 * Record of one request and its reply, handed to the listener with the result.
 */
public class Response<T> {
    private static final String TAG = "HttpResponse";

    private final String method;
    private final String url;
    private volatile int httpStatus;
    private volatile String httpMessage;
    private volatile String rawString;
    private volatile T result;
    private volatile HttpException exception;
    private volatile long elapsedMillis;

    public Response(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The HTTP status code, or 0 if no reply was received. */
    public int getHttpStatus() {
        return httpStatus;
    }

    public String getRawString() {
        return rawString;
    }

    public T getResult() {
        return result;
    }

    public HttpException getException() {
        return exception;
    }

    public void setHttpStatus(int httpStatus, String httpMessage) {
        this.httpStatus = httpStatus;
        this.httpMessage = httpMessage;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }

    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    /** Logs the exchange: method, url, HTTP status, then the body or the error. */
    public void printInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(url);
        if (httpStatus > 0) {
            sb.append("\nstatus: ").append(httpStatus);
            if (httpMessage != null) {
                sb.append(' ').append(httpMessage);
            }
        } else {
            sb.append("\nstatus: no reply");
        }
        sb.append("\ntime: ").append(elapsedMillis).append(" ms");
        if (rawString != null) {
            sb.append("\nbody: ").append(rawString);
        }
        if (exception != null) {
            sb.append("\nerror: ").append(exception.getMessage());
            Throwable cause = exception.getCause();
            if (cause != null) {
                sb.append(" (").append(cause).append(')');
            }
            Log.w(TAG, sb.toString());
        } else {
            Log.i(TAG, sb.toString());
        }
    }

    @Override
    public String toString() {
        return "Response{" + method + " " + url + ", status=" + httpStatus + "}";
    }
}
