package com.milavan.wireless.dorado.module.channel.mtop;

/** An outcome posted on the event bus: business error or not, the message code and text. */
public class BaseEvent {

    private boolean mIsBizError;
    private String mMsgCode;
    private String mMessage;

    public boolean isBizError() {
        return mIsBizError;
    }

    public void setIsBizError(boolean bizError) {
        mIsBizError = bizError;
    }

    public String getMsgCode() {
        return mMsgCode;
    }

    public void setMsgCode(String msgCode) {
        mMsgCode = msgCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
