/* Stand-in for lite-http (com.litesuits.http): a request whose answer is read as text. */
package com.litesuits.http.request;

import com.litesuits.http.request.content.UrlEncodedFormBody;

import com.litesuits.http.request.param.HttpMethods;

public class StringRequest {

    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private UrlEncodedFormBody httpBody;

    public StringRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public StringRequest setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    public UrlEncodedFormBody getHttpBody() {
        return httpBody;
    }

    public StringRequest setHttpBody(UrlEncodedFormBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }
}
