package com.milavan.auth.base;

import android.text.TextUtils;

import com.milavan.sdk.top.TopException;

/**
 * Turns what a request threw into the message shown to the user: the service's own message for a
 * TOP error, a network message otherwise.
 */
public class ApiHandler {
    public static final String MSG_NETWORK = "网络异常，请稍后重试";
    public static final String MSG_UNKNOWN = "请求失败，请稍后重试";

    private ApiHandler() {
    }

    /** The flag asks for no toast; the callers show the message themselves. */
    public static ApiHandler createExceptionHandler(boolean showToast) {
        return new ApiHandler();
    }

    public ApiError handleException(Throwable throwable) {
        String msg;
        if (throwable instanceof TopException) {
            msg = throwable.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = MSG_UNKNOWN;
            }
        } else if (throwable instanceof com.litesuits.http.exception.HttpException) {
            msg = MSG_NETWORK;
        } else {
            msg = MSG_UNKNOWN;
        }
        return new ApiError(msg);
    }

    public static class ApiError {
        private final String errorMsg;

        ApiError(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
