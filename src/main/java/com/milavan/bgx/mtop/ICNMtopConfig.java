package com.milavan.bgx.mtop;

import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The app's mtop settings, read by CNMtopNetwork at init and on every request.
 */
public interface ICNMtopConfig {
    String getTtid();

    int getMtopOnlineIndex();

    int getMtopPrepareIndex();

    int getMtopDailyIndex();

    String getAppVersion();

    EnvModeEnum getBuildEnv();

    boolean isDebug();

    boolean isSupportAutoLogin();

    String getUserAgent();

    Map<String, String> getHeaders();
}
