// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the screen of a face check, holding its context and parameters.
package com.alibaba.security.biometrics.face.auth;

import android.app.Activity;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;

public class FaceLivenessActivity extends Activity {
    private AuthContext authContext;
    private final FaceParamsHelper authConfig = new FaceParamsHelper();

    public AuthContext getAuthContext() {
        if (authContext == null) {
            authContext = new AuthContext(getApplicationContext());
        }
        return authContext;
    }

    public FaceParamsHelper getAuthConfig() {
        return authConfig;
    }
}
