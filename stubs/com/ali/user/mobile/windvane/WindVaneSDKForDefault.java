// Stand-in for the Taobao account SDK's WindVane set-up (com.ali.user.mobile.windvane), which no
// registry serves: keeps the context and the app parameters.
package com.ali.user.mobile.windvane;

import android.content.Context;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDKForDefault {
    private static volatile Context sContext;
    private static volatile WVAppParams sParams;

    public static void init(Context context, WVAppParams params) {
        sContext = context;
        sParams = params;
    }

}
