// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): its string helper.
package com.alibaba.security.biometrics.face.auth.util;

public class StringUtil2 {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
