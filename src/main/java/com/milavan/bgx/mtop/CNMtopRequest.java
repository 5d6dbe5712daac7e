/*
 * Holds the parameters of one mtop call, which CNMtopNetwork reads when building and configuring
 * the request. Outside its package instances come from Builder.build, since the constructor is
 * package-private, and only getters are exposed, so fields stay fixed after construction. Maps are
 * kept by reference as handed to the builder.
 */
package com.milavan.bgx.mtop;

import android.text.TextUtils;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public class CNMtopRequest {
    /**
     * Request parameters that CNMtopNetwork merges over the provider's static params; null means
     * none.
     */
    private Map<String, String> data;

    private Map<String, String> headers;

    /**
     * When true the network layer passes 0 to useWua, otherwise -1.
     */
    private boolean wua;

    /**
     * Passed to MtopRequest.setNeedEcode and, with auto-login enabled, also triggers multi-account
     * session registration.
     */
    private boolean needEcode;

    private String api;

    private String version;

    private MethodEnum method;

    CNMtopRequest(Builder builder) {
        this.api = builder.api;
        this.version = builder.version;
        this.method = builder.method;
        this.data = builder.data;
        this.needEcode = builder.needEcode;
        this.headers = builder.headers;
        this.wua = builder.wua;
    }

    public String getApi() {
        return api;
    }

    public String getVersion() {
        return version;
    }

    public MethodEnum getMethod() {
        return method;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isWua() {
        return wua;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public static class Builder {
        private Map<String, String> data = null;
        private Map<String, String> headers = null;
        private String api;
        private String version;
        /**
         * Defaults: POST, no wua, ecode required, and no data or headers.
         */
        private MethodEnum method = MethodEnum.POST;
        private boolean wua = false;
        private boolean needEcode = true;

        public Builder setApi(String api) {
            if (TextUtils.isEmpty(api)) {
            }
            this.api = api;
            return this;
        }

        public Builder setVersion(String version) {
            if (TextUtils.isEmpty(version)) {
            }
            this.version = version;
            return this;
        }

        public Builder setMethod(MethodEnum method) {
            this.method = method;
            return this;
        }

        /**
         * 设置请求的数据
         *
         * @param data request data, ignored when null
         */
        public Builder setDataParam(final Map<String, String> data) {
            // A null argument keeps the map set earlier, so setDataParam(null) never clears data;
            // the same holds for setHeaders.
            if (data != null) {
                this.data = data;
            }
            return this;
        }

        /**
         * 设置请求的头部信息。
         *
         * @param headers request headers, ignored when null
         */

        public Builder setHeaders(final Map<String, String> headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        /**
         * 是否使用Wua
         *
         * @param wua true to use Wua
         */
        public Builder useWua(boolean wua) {
            this.wua = wua;
            return this;
        }

        /**
         * 是否使用登录态
         *
         * @param needEcode true to use Ecode
         */
        public Builder setNeedEcode(boolean needEcode) {
            this.needEcode = needEcode;
            return this;
        }

        /**
         * Copies the builder's current values; the builder can be changed and built again, but
         * maps stay shared with requests already built.
         */
        public CNMtopRequest build() {
            return new CNMtopRequest(this);
        }
    }

    @Override
    public String toString() {
        // Null maps print as empty text, so data= has nothing after it; any Throwable while
        // building falls back to Object.toString. NetworkFetcherTask logs this text for each
        // request.
        StringBuilder builder = new StringBuilder(128);
        try {
            return builder
                    .append("CNMtopRequest[ api=")
                    .append(api)
                    .append(",v=")
                    .append(version)
                    .append(",method=")
                    .append(method)
                    .append(",data=")
                    .append(data == null ? "" : data.toString())
                    .append(",headers=")
                    .append(headers == null ? "" : headers.toString())
                    .append(",")
                    .append("wua=")
                    .append(wua)
                    .append(",needEcode").append(needEcode).append("]").toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
