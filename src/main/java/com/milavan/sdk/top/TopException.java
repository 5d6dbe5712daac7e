package com.milavan.sdk.top;

/**
 * The TOP gateway answered with an error_response.
 */
public class TopException extends Exception {

    public final TopError topError;

    public TopException(TopError topError) {
        super(topError == null ? null : (topError.sub_msg != null ? topError.sub_msg : topError.msg));
        this.topError = topError == null ? new TopError() : topError;
    }

    /**
     * The gateway's error_response: code and msg from the gateway, sub_code and sub_msg from the
     * service behind it.
     */
    public static class TopError {
        public int code;
        public String msg;
        public String sub_code;
        public String sub_msg;
    }
}
