// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the top view of the check's screen.
package com.alibaba.security.biometrics.face.auth.view;

import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;

public class FaceLivenessLayout extends RelativeLayout {

    public interface OnDetectResultListener {
        void onResult(int errorCode, int type);
    }

    private final FaceLivenessActivity activity;

    public FaceLivenessLayout(FaceLivenessActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public FaceLivenessActivity getActivity() {
        return activity;
    }
}
