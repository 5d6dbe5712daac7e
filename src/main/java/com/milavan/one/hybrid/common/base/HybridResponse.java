package com.milavan.one.hybrid.common.base;

/**
 * The answer a hybrid module hands to its JS callback: success with data, or failure with an
 * error code and message.
 */
public class HybridResponse {

    public boolean success;
    public Object data;
    public String errorCode;
    public String errorMsg;

    public static HybridResponse newSuccessResponse(Object data) {
        HybridResponse response = new HybridResponse();
        response.success = true;
        response.data = data;
        return response;
    }

    public static HybridResponse newFailResponse(String errorCode, String errorMsg) {
        HybridResponse response = new HybridResponse();
        response.success = false;
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        return response;
    }
}
