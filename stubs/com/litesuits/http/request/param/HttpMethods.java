/* Stand-in for lite-http (com.litesuits.http): the HTTP methods a request can use. */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get,
    Post
}
