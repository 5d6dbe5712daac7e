/*
 * Service proxy that returns a new Logger when asked for the "common_logger" service and null for
 * any other name; the constructor passes null to the base class, then sets the application
 * context.
 */
package com.milavan.middleware.update.logger;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class LoggerServiceProxy extends ServiceProxyBase {
    public LoggerServiceProxy(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String name) {
        if (TextUtils.equals(name, "common_logger")) {
            return new Logger();
        }
        return null;
    }
}
