// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the SDK's logger factory, logging to android.util.Log.
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLoggerFactory {

    public static DeviceLogger getLogger(Class<?> clazz) {
        final String tag = clazz.getSimpleName();
        return new DeviceLogger() {
            @Override
            public void debug(String message) {
                Log.d(tag, String.valueOf(message));
            }

            @Override
            public void info(String message) {
                Log.i(tag, String.valueOf(message));
            }

            @Override
            public void error(String message) {
                Log.e(tag, String.valueOf(message));
            }
        };
    }
}
