package com.milavan.android.zpb.weex.model;

import java.io.Serializable;

/**
 * The environment the app talks to: "daily", "preonline" or "online".
 */
public class CNEnv implements Serializable {

    private String env;

    public CNEnv(String env) {
        this.env = env;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
