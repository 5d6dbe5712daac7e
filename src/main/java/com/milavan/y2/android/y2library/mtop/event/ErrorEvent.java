/*
 * Mutable carrier for the outcome fields of one call, with plain getters and setters and a
 * toString that prints every field.
 */
package com.milavan.y2.android.y2library.mtop.event;

import java.util.Arrays;

/**
 * The result of one mtop call as posted on the EventBus: retCode is "SUCCESS" for a successful
 * call, otherwise the error code with its message; errorType tells business, system and network
 * errors apart (MtopConstant).
 */
public class ErrorEvent {

    private String api;
    /**
     * The raw return strings; retCode and retMsg are held in their own fields.
     */
    private String[] ret;
    private int errorType;
    private String retCode;
    private String retMsg;
    private int requestType;
    /**
     * Kept apart from errorType. Note that the setter is named setIsNetworkError while the getter
     * is isNetworkError.
     */
    private boolean isNetworkError;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isNetworkError() {
        return isNetworkError;
    }

    public void setIsNetworkError(boolean isNetworkError) {
        this.isNetworkError = isNetworkError;
    }

    /**
     * Arrays.toString prints the elements of ret, or "null" when it is unset; other null fields
     * also print as "null".
     */
    @Override
    public String toString() {
        return "ErrorEvent{api=" + api + ", ret=" + Arrays.toString(ret) + ", errorType=" + errorType
                + ", retCode=" + retCode + ", retMsg=" + retMsg + ", requestType=" + requestType
                + ", isNetworkError=" + isNetworkError + "}";
    }
}
