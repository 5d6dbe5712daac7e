package com.milavan.wireless.hybrid.service;

/** The app's environment and version, for pages that ask. */
public interface ModelInfoService {

    enum Stage {
        DAILY, PRE, ONLINE
    }

    Stage getCurrentEnv();

    String getAppVerName();
}
