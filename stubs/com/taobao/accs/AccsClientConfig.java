/* Stand-in for the ACCS push SDK (com.taobao.accs): a client's settings, identified by its tag. */
package com.taobao.accs;

public class AccsClientConfig {

    private final String appKey;
    private final String tag;
    private final int configEnv;
    private final String inappHost;
    private final String channelHost;

    private AccsClientConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.tag = builder.tag;
        this.configEnv = builder.configEnv;
        this.inappHost = builder.inappHost;
        this.channelHost = builder.channelHost;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public int getConfigEnv() {
        return configEnv;
    }

    public String getInappHost() {
        return inappHost;
    }

    public String getChannelHost() {
        return channelHost;
    }

    public static class Builder {
        private String appKey;
        private String tag;
        private int configEnv;
        private String inappHost;
        private String channelHost;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setInappPubKey(int pubKey) {
            return this;
        }

        public Builder setChannelPubKey(int pubKey) {
            return this;
        }

        public Builder setInappHost(String host) {
            this.inappHost = host;
            return this;
        }

        public Builder setChannelHost(String host) {
            this.channelHost = host;
            return this;
        }

        public Builder setAutoUnit(boolean autoUnit) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Fails, like the SDK, for a config without app key. */
        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.length() == 0) {
                throw new AccsException("appkey null");
            }
            if (tag == null) {
                tag = appKey;
            }
            return new AccsClientConfig(this);
        }
    }
}
