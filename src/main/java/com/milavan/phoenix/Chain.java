package com.milavan.phoenix;

import android.net.Uri;

/**
 * What an interceptor receives and returns: the URI being routed and, once the route table has
 * been consulted, the Target that was found for it (null before that or when there is none).
 */
public class Chain {

    private final Uri request;
    private final Target target;

    public Chain(Uri request) {
        this(request, null);
    }

    public Chain(Uri request, Target target) {
        this.request = request;
        this.target = target;
    }

    public Uri request() {
        return request;
    }

    public Target target() {
        return target;
    }
}
