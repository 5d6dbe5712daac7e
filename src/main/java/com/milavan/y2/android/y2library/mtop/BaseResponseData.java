package com.milavan.y2.android.y2library.mtop;

/**
 * Base of response payloads that carry the request type of the response they came in.
 */
public class BaseResponseData {

    private int requestType;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
