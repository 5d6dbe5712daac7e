// Stand-in for the ARUP/AUS file-uploader SDK's global settings: the context, the app key of each
// environment and the dependency. The app only sets these up; it uploads nothing through this SDK.
package com.uploader.export;

import android.content.Context;

import com.uploader.portal.UploaderDependencyImpl;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {
    private static Context context;
    private static final Map<Integer, String> ELEMENTS = new HashMap<>();
    private static UploaderDependencyImpl dependency;

    public static synchronized void setContext(Context ctx) {
        context = ctx;
    }

    public static synchronized void putElement(int environment, String appKey) {
        ELEMENTS.put(environment, appKey);
    }

    public static synchronized void putDependency(UploaderDependencyImpl dep) {
        dependency = dep;
    }
}
