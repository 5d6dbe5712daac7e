// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics): its display helper.
package com.alibaba.security.biometrics.face.auth.util;

import android.content.Context;

public class DisplayUtil {
    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
