// Stand-in for Motu's report-sending service. Nothing is sent; init only keeps the app identity.
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {

    private static final SendService INSTANCE = new SendService();

    private String appKey;
    private String appVersion;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.appKey = appKey;
        this.appVersion = appVersion;
    }
}
