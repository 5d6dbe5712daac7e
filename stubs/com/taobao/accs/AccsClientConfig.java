/* Stand-in for the ACCS push SDK (com.taobao.accs): a client's settings, identified by its tag. */
package com.taobao.accs;

import java.util.HashMap;
import java.util.Map;

/**
 * The builder's setInappPubKey, setChannelPubKey and setAutoUnit return without keeping their
 * arguments, so no config built here carries a public key or an auto-unit setting, unlike the
 * SDK's builder, which stores them in the config.
 */
public class AccsClientConfig {

    /** Every config built, by tag: a client may be asked for by the tag of a built config. */
    private static final Map<String, AccsClientConfig> BUILT = new HashMap<String, AccsClientConfig>();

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

    static AccsClientConfig getConfigByTag(String tag) {
        synchronized (BUILT) {
            return BUILT.get(tag);
        }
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
            AccsClientConfig config = new AccsClientConfig(this);
            synchronized (BUILT) {
                BUILT.put(tag, config);
            }
            return config;
        }
    }
}
