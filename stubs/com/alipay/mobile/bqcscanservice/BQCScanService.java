// Stand-in for the Alipay BQC camera scan service (a device): it holds no camera, so the preview
// is never opened; pages run without frames.
package com.alipay.mobile.bqcscanservice;

import android.hardware.Camera;

public class BQCScanService {

    private boolean mPreviewing;
    private boolean mTorchOn;

    public Camera getCamera() {
        return null;
    }

    public void setScanEnable(boolean enable) {
        mPreviewing = enable;
    }

    public boolean isScanEnable() {
        return mPreviewing;
    }

    public void setTorch(boolean on) {
        mTorchOn = on;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }
}
