// Stand-in for the Alipay BQC camera scan service (a device): it holds no camera, so the preview
// is never opened; a frame's code reaches it only when fed (feedCode), and the service that is
// scanning then hands it, decoded, to its result callback.
package com.alipay.mobile.bqcscanservice;

import android.hardware.Camera;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

public class BQCScanService {

    /** Told of each code decoded from a frame. */
    public interface ResultCallback {
        void onResult(MultiMaScanResult result);
    }

    /** The one camera's frames go to the service scanning now. */
    private static BQCScanService sScanning;

    private boolean mPreviewing;
    private boolean mTorchOn;
    private ResultCallback mResultCallback;

    /** Test hook: a frame holding this code comes to the service that is scanning, if any. */
    public static void feedCode(String text) {
        BQCScanService service = sScanning;
        if (service == null || service.mResultCallback == null) {
            return;
        }
        MaScanResult code = new MaScanResult();
        code.text = text;
        MultiMaScanResult result = new MultiMaScanResult();
        result.maScanResults = new MaScanResult[]{code};
        service.mResultCallback.onResult(result);
    }

    public Camera getCamera() {
        return null;
    }

    public void setResultCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    public void setScanEnable(boolean enable) {
        mPreviewing = enable;
        if (enable) {
            sScanning = this;
        } else if (sScanning == this) {
            sScanning = null;
        }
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
