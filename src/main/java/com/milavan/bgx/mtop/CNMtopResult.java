/*
 * Carries one mtop response to an IMtopResultParser as plain settable fields with no checks
 * between them. CNMtopStringParser reads success, the error code and message, and the raw body,
 * and posts them to its listener.
 */
package com.milavan.bgx.mtop;

import org.json.JSONObject;

/**
 * An mtop response as CNMtopNetwork hands it to the parsers: success, the error (domain "network"
 * or "biz", code, message) and the body.
 */
public class CNMtopResult {
    private boolean success;
    private String errorDomain;
    private String errorCode;
    private String errorMsg;
    /**
     * Raw body bytes; CNMtopStringParser decodes them as UTF-8 and treats null or an empty array
     * as an empty string.
     */
    private byte[] responseData;
    /**
     * Separate from responseData: setting one does not fill in the other.
     */
    private JSONObject dataJsonObject;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public void setErrorDomain(String errorDomain) {
        this.errorDomain = errorDomain;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes are seen by every later
     * reader.
     */
    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }
}
