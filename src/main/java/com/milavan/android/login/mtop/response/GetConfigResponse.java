package com.milavan.android.login.mtop.response;

import android.text.TextUtils;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The device list of the getconfig API: the models that count as PDAs.
 */
public class GetConfigResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A device entry is usable when it names manufacturer, brand and model, the three values
     * AppConfig matches this device against.
     */
    public static boolean isValid(Config c) {
        return c != null && !TextUtils.isEmpty(c.facturer) && !TextUtils.isEmpty(c.brand)
                && !TextUtils.isEmpty(c.model);
    }

    public static class Data {
        private List<Config> config;

        public List<Config> getConfig() {
            return config;
        }

        public void setConfig(List<Config> config) {
            this.config = config;
        }
    }

    public static class Config {
        public String facturer;
        public String brand;
        public String hw;
        public String model;
        public String osVersion;
    }
}
