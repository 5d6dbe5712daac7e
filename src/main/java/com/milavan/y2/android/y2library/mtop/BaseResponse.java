package com.milavan.y2.android.y2library.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the y2 mtop responses. requestType echoes the type the request was started with, so
 * subscribers can match a response to its request.
 */
public abstract class BaseResponse extends BaseOutDo {

    private int requestType;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
