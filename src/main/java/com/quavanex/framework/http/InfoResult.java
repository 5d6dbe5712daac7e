package com.quavanex.framework.http;

/**
 * The common head of a server answer: whether the call succeeded, its error code and a description
 * that can be shown to the user. Built by the response parsers through {@link Builder}.
 */
public class InfoResult {

    private final boolean success;
    private final String errorCode;
    private final String desc;

    private InfoResult(Builder builder) {
        this.success = builder.success;
        this.errorCode = builder.errorCode;
        this.desc = builder.desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDesc() {
        return desc;
    }

    public static class Builder {
        private boolean success;
        private String errorCode;
        private String desc;

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public InfoResult build() {
            return new InfoResult(this);
        }
    }
}
