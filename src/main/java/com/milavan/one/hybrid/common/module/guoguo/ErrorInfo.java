package com.milavan.one.hybrid.common.module.guoguo;

/**
 * Error wrapper of a CNWXResponse: code and message of the failure.
 */
public class ErrorInfo {

    public String errorCode;
    public String errorMsg;

    public ErrorInfo() {
    }

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
