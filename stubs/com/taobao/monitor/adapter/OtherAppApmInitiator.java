// Stand-in for the APM (page performance monitor) SDK's initiator. It starts no monitoring.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.Map;

public class OtherAppApmInitiator {
    private Map<String, Object> params;

    public void init(Application application, Map<String, Object> params) {
        this.params = params;
    }
}
