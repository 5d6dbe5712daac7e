// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the entry of a face check. No camera or liveness engine is here: a check ends at once with
// error 2 (no front camera), which the callers show as such.
package com.alibaba.security.biometrics;

import android.content.Context;
import android.os.Bundle;

public class AuthContext {

    /** Error code: the device has no front camera. */
    public static final int ERROR_NO_FRONT_CAMERA = 2;

    public enum AuthType {
        BIO_FACE
    }

    public interface AuthCallback {
        void doRecord(Bundle bundle);

        void onSuccess(AuthContext proxy, Bundle data);

        void onFinish(Bundle data);

        void onError(AuthContext proxy, int errCode, Bundle data);

        void onMessage(AuthContext proxy, String type, Bundle data);

        int onBeforeRetry(AuthContext authContext, Bundle bundle);

        void onRecordVideo(AuthContext authContext, String videoFilepath, boolean bLocal);
    }

    private final Context context;
    private AuthCallback authCallback;

    public AuthContext(Context context) {
        this.context = context;
    }

    public void process(Bundle params, AuthCallback callback) {
        this.authCallback = callback;
        if (callback != null) {
            callback.onError(this, ERROR_NO_FRONT_CAMERA, new Bundle());
        }
    }

    public AuthCallback getAuthCallback() {
        return authCallback;
    }
}
