package com.milavan.wireless.sdk.scan.alipayscan;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;

import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiInterface;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiPluginListener;
import com.milavan.wireless.sdk.scan.alipayscan.ai.IOcrPlugin;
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

    /** Told when scanning starts, stops and is released. */
    public interface LifecycleListener {
        void onActive();

        void onFreeze();

        void onRelease();
    }

    private static AiInterface sAiInterface;

    /** The on-device model used when AI is enabled; set once at start-up. */
    public static void setAiInterface(AiInterface aiInterface) {
        sAiInterface = aiInterface;
    }

    private final BQCScanService mBqcScanService = new BQCScanService();
    private Context mContext;
    private APTextureView mTextureView;
    private MaEngineType mScanType = MaEngineType.DEFAULT;
    private boolean mEnableAI;
    private boolean mBarcodeRotate;
    private boolean mBarcodeOcr;
    private boolean mAutoFocusAreaByAI;
    private EngineCallback mEngineCallback;
    private GetRectInterface mGetRectInterface;
    private boolean mActive;
    private boolean mNeedVibrator = true;
    private boolean mSustained = true;
    private boolean mAppendZBarPlugin = true;
    private long mScanSuccessInterval = -1;
    private long mLastResultTime = -1;
    private LifecycleListener mLifecycleListener;
    private IOcrPlugin mOcrPlugin;
    private float[] mOcrRoi;
    private int mOcrRotation;
    private AiPluginListener mOcrPluginListener;
    private boolean mOcrActive;
    private String mCameraParams;
    private Rect mFocusArea;
    private Rect mZbarArea;

    public void init(Context context, APTextureView textureView) {
        mContext = context;
        mTextureView = textureView;
        mBqcScanService.setResultCallback(new BQCScanService.ResultCallback() {
            @Override
            public void onResult(MultiMaScanResult result) {
                onScanResult(result);
            }
        });
    }

    /** A decoded code goes to the page unless one went within the interval; a scan that is not sustained stops at it. */
    private void onScanResult(MultiMaScanResult result) {
        long now = SystemClock.elapsedRealtime();
        if (mEngineCallback == null
                || (mScanSuccessInterval > 0 && mLastResultTime >= 0 && now - mLastResultTime < mScanSuccessInterval)) {
            return;
        }
        mLastResultTime = now;
        if (!mSustained) {
            freeze();
        }
        mEngineCallback.onResultMa(CNMaScanResult.convert(result));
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

    public void setNeedVibrator(boolean needVibrator) {
        mNeedVibrator = needVibrator;
    }

    /** Whether scanning goes on after a result (true) or stops at the first one. */
    public void setSustained(boolean sustained) {
        mSustained = sustained;
    }

    public void appendZBarPlugin(boolean appendZBar) {
        mAppendZBarPlugin = appendZBar;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        mLifecycleListener = listener;
    }

    /** The least time between two reported results, in ms; only positive values count. */
    public void setScanSuccessInterval(long interval) {
        mScanSuccessInterval = interval;
    }

    /** The OCR plugin, the region of the frame it reads ({left, top, right, bottom} as fractions) and the frame rotation. */
    public void addOrcPlugin(IOcrPlugin ocrPlugin, float[] roi, int rotation) {
        mOcrPlugin = ocrPlugin;
        mOcrRoi = roi;
        mOcrRotation = rotation;
    }

    public void setOcrPluginListener(AiPluginListener listener) {
        mOcrPluginListener = listener;
    }

    public void activeOcrPlugin(boolean active) {
        mOcrActive = active;
    }

    public void setCameraParams(String cameraParams) {
        mCameraParams = cameraParams;
    }

    public void setFocusArea(Rect focusArea) {
        mFocusArea = focusArea;
    }

    public void setZbarArea(Rect zbarArea) {
        mZbarArea = zbarArea;
    }

    /** Starts the preview and decoding. */
    public void active() {
        mActive = true;
        mBqcScanService.setScanEnable(true);
        if (mEnableAI && sAiInterface != null) {
            sAiInterface.prepare(mContext);
        }
        if (mLifecycleListener != null) {
            mLifecycleListener.onActive();
        }
    }

    /** Stops decoding and the preview; active starts them again. */
    public void freeze() {
        mActive = false;
        mBqcScanService.setScanEnable(false);
        if (mLifecycleListener != null) {
            mLifecycleListener.onFreeze();
        }
    }

    /** Stops scanning and lets go of the AI model; the controller may be activated again. */
    public void release() {
        mActive = false;
        mBqcScanService.setScanEnable(false);
        mBqcScanService.setTorch(false);
        if (mEnableAI && sAiInterface != null) {
            sAiInterface.release(mContext);
        }
        if (mLifecycleListener != null) {
            mLifecycleListener.onRelease();
        }
    }

    public void turnFlash(boolean on) {
        mBqcScanService.setTorch(on);
    }
}
