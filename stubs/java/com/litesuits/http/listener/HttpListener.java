// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

/**
 * Receives the outcome of a request on the main thread. Both methods do nothing by default,
 * so a caller overrides only what it needs.
 */
public abstract class HttpListener<T> {

    public HttpListener() {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
