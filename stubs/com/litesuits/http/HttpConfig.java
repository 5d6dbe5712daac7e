/* Stand-in for lite-http (com.litesuits.http): a client's settings. */
package com.litesuits.http;

import com.litesuits.http.request.param.HttpMethods;

public class HttpConfig {

    private String baseUrl;
    private boolean debugged;
    private HttpMethods defaultHttpMethod = HttpMethods.Get;

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public boolean isDebugged() {
        return debugged;
    }

    public HttpConfig setDebugged(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    public HttpMethods getDefaultHttpMethod() {
        return defaultHttpMethod;
    }

    public HttpConfig setDefaultHttpMethod(HttpMethods defaultHttpMethod) {
        this.defaultHttpMethod = defaultHttpMethod;
        return this;
    }
}
