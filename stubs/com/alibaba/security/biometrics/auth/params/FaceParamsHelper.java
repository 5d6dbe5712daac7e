// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the parameters of a face check.
package com.alibaba.security.biometrics.auth.params;

import android.os.Bundle;

public class FaceParamsHelper {
    private final Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public Bundle buildParams() {
        return new Bundle(params);
    }
}
