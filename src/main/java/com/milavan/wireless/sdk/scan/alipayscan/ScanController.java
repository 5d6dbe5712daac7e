package com.milavan.wireless.sdk.scan.alipayscan;

import android.app.Activity;
import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;

/**
 * Drives the camera scan: binds the preview surface to the scan service, holds the engine settings
 * and passes decoded results to the page's EngineCallback.
 */
public class ScanController {

    public interface EngineCallback {
        void onResultMa(CNMaScanResult cnMaScanResult);
    }

    public interface GetRectInterface {
        Rect get();
    }

    private final BQCScanService mBqcScanService = new BQCScanService();
    private Activity mActivity;
    private APTextureView mTextureView;
    private MaEngineType mScanType = MaEngineType.DEFAULT;
    private boolean mEnableAI;
    private boolean mBarcodeRotate;
    private boolean mBarcodeOcr;
    private boolean mAutoFocusAreaByAI;
    private EngineCallback mEngineCallback;
    private GetRectInterface mGetRectInterface;
    private boolean mActive;

    public void init(Activity activity, APTextureView textureView) {
        mActivity = activity;
        mTextureView = textureView;
    }

    public void setScanType(MaEngineType scanType) {
        mScanType = scanType;
    }

    public void enableAI(boolean enable) {
        mEnableAI = enable;
    }

    public void enableBarcodeRotate(boolean enable) {
        mBarcodeRotate = enable;
    }

    public void enableBarcodeOcr(boolean enable) {
        mBarcodeOcr = enable;
    }

    public void setAutoFocusAreaByAI(boolean enable) {
        mAutoFocusAreaByAI = enable;
    }

    public void setEngineCallback(EngineCallback callback) {
        mEngineCallback = callback;
    }

    public void setGetRectInterface(GetRectInterface getRectInterface) {
        mGetRectInterface = getRectInterface;
    }

    public BQCScanService getBqcScanService() {
        return mBqcScanService;
    }

    /** Starts the preview and decoding. */
    public void active() {
        mActive = true;
        mBqcScanService.setScanEnable(true);
    }

    /** Stops decoding and the preview; active starts them again. */
    public void freeze() {
        mActive = false;
        mBqcScanService.setScanEnable(false);
    }

    public void turnFlash(boolean on) {
        mBqcScanService.setTorch(on);
    }
}
