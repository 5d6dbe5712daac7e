package com.milavan.wireless.dorado.module.channel.mtop;

/**
 * A failed mtop call of a channel, posted on the event bus: the channel's request type, the kind
 * of error (ERROR_NETWORK, ERROR_SYSTEM, ERROR_BIZ), the gateway's code and message, and the
 * data id the request was sent under.
 */
public class MtopErrorEvent extends BaseEvent {

    public static final int ERROR_NETWORK = 1000;
    public static final int ERROR_SYSTEM = 2000;
    public static final int ERROR_BIZ = 3000;

    public String dataId;

    private final int mRequestType;
    private final int mErrorType;
    private String mRetCode;
    private String mRetMsg;

    public MtopErrorEvent(int requestType, int errorType) {
        mRequestType = requestType;
        mErrorType = errorType;
        setIsBizError(errorType == ERROR_BIZ);
    }

    public int getRequestType() {
        return mRequestType;
    }

    public boolean isNetworkError() {
        return mErrorType == ERROR_NETWORK;
    }

    @Override
    public boolean isBizError() {
        return mErrorType == ERROR_BIZ;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public void setRetCode(String retCode) {
        mRetCode = retCode;
        setMsgCode(retCode);
    }

    public String getRetMsg() {
        return mRetMsg;
    }

    public void setRetMsg(String retMsg) {
        mRetMsg = retMsg;
        setMessage(retMsg);
    }
}
