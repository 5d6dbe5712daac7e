// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): its typed view lookup.
package com.alibaba.security.biometrics.face.auth.util;

import android.view.View;

public class ViewUtil {
    public static <T extends View> T findView(View parent, int id, Class<T> type) {
        return type.cast(parent.findViewById(id));
    }
}
