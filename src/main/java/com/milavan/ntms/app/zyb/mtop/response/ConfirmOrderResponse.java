/*
 * The reply to a value-added service confirmation, with one success flag per service code. Callers
 * look up each code in the map.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 增值服务确认结果: data maps each service code to its result.
 */
public class ConfirmOrderResponse extends BaseOutDo {
    /**
     * Null when the server sends no data; no empty map is created here.
     */
    private Map<String, Result> data;

    @Override
    public Map<String, Result> getData() {
        return data;
    }

    public void setData(Map<String, Result> data) {
        this.data = data;
    }

    public static class Result {
        /**
         * Reads false whenever it is not set.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
