/*
 * Service proxy that answers a request for the "common_logger" service with a new Logger and any
 * other name with null; AppUpgradeWrapper registers it at setup.
 */
package com.milavan.y2.android.y2library.component.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class LoggerServiceProxy extends ServiceProxyBase {

    public LoggerServiceProxy(Context context) {
        super(null);
        this.setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        return (TextUtils.equals(serviceName, "common_logger")?new Logger():null);
    }
}
