package com.milavan.wireless.dorado.module.channel.accs;

import com.milavan.wireless.cdss.core.channel.keepalive.KeepAliveChannel;

/** The data sync's push channel over ACCS, for one app key; data arrives at DoradoAccsService. */
public class AccsChannel implements KeepAliveChannel {

    public static final String NAME = "accs";

    private final String mAppKey;

    public AccsChannel(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
