/*
 * Builds Logger instances backed by android.util.Log, mapping debug, info, warn and error to
 * Log.d, Log.i, Log.w and Log.e; the class-based overload delegates to the name-based one.
 */
package com.quavanex.framework.log;

import android.util.Log;

public class LoggerFactory {

    /**
     * Each call returns a new anonymous Logger whose methods pass the message, and any throwable,
     * straight to Log under the TAG field below.
     */
    public static final Logger getLogger(String name) {
        return new Logger() {
            
            // All eight level methods of this instance log under this one tag.
            private String TAG = "lDevin";

            @Override
            public void debug(String message) {
                Log.d(TAG, message);
            }

            @Override
            public void debug(String message, Throwable t) {
                Log.d(TAG, message, t);
            }

            @Override
            public void error(String message) {
                Log.e(TAG, message);                
            }

            @Override
            public void error(String message, Throwable t) {
                Log.e(TAG, message,t);                
            }

            @Override
            public void info(String message) {
                Log.i(TAG, message);                
            }

            @Override
            public void info(String message, Throwable t) {
                Log.i(TAG, message,t);                
            }

            @Override
            public void warn(String message) {
                Log.w(TAG, message);                
            }

            @Override
            public void warn(String message, Throwable t) {
                Log.w(TAG, message,t);                
            }
            
        };
    }

    /**
     * Uses the fully qualified name, e.g. com.quavanex.framework.tcp.HttpRequest, and a null class
     * throws NullPointerException from getName.
     */
    public static final Logger getLogger(Class clz) {
        return getLogger(clz.getName());
    }
}
