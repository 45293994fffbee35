// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.request.param;

/**
 * Marker for a request's parameter object. For a GET, every non-static field of the
 * implementing class is sent as a query parameter named after the field.
 */
public interface HttpParamModel {
}
