// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.exception;

/**
 * Why a request failed. It always carries a cause: the I/O error, an exception naming the
 * HTTP status, or the error met while reading the reply.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int httpStatus;

    public HttpException(String message, Throwable cause) {
        this(message, cause, 0);
    }

    public HttpException(String message, Throwable cause, int httpStatus) {
        super(message, cause != null ? cause : new IllegalStateException(message));
        this.httpStatus = httpStatus;
    }

    /** The HTTP status of the reply, or 0 if none was received. */
    public int getHttpStatus() {
        return httpStatus;
    }
}
