/*
 * A FrameLayout that stacks a full-size camera texture view, an empty frame layout whose bounds
 * feed the scan-rect calculation, an animated ray image and an optional viewfinder overlay, and
 * that drives a ScanController. Each setter stores its value in a field and also passes it to the
 * controller when one exists. The controller is created on the first active(), which replays the
 * stored fields into it, so most settings can be made before or after activation.
 * mGetRectInterface derives the scan, focus and ZBar rectangles from the ray region. Engine
 * results pass the first code's text to OnScanResult and the monitor string to
 * ScanMonitorInfoCallback.
 */
package com.milavan.wireless.sdk.scan.alipayscan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.wireless.sdk.scan.R;
import com.milavan.wireless.sdk.scan.alipayscan.CNMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiPluginListener;
import com.milavan.wireless.sdk.scan.alipayscan.ai.IOcrPlugin;
import com.milavan.wireless.sdk.scan.alipayscan.util.ScanUtil;

public class ScanView extends FrameLayout {
    private FrameLayout mRayView;
    private ImageView mImageView;
    private TranslateAnimation animation;
    private MaEngineType mMaEngineType = MaEngineType.ALL;
    private ScanController.LifecycleListener mLifecycleListener;
    private OnScanResult mOnScanResult;
    private ScanMonitorInfoCallback mScanMonitorInfoCallback;
    private ScanController mScanController;
    private boolean mSustained = true;
    private boolean mEnableAI = false;
    private boolean mAutoFocusArea = true;
    /**
     * Kept so that onInitScan can replay a focus area set before the controller existed.
     */
    private Rect mFocusRect;
    /**
     * Set once mGetRectInterface has run. setAutoFocusArea checks it because calcFocusRect reads
     * the controller's camera.
     */
    private boolean mGetScanRectDone = false;
    private boolean mEnableBarcodeOcr = false;
    private boolean mEnableBarcodeRotate = false;
    private APTextureView mScannerCameraView;

    /**
     * -1 equals LayoutParams.MATCH_PARENT, so by default the ray region fills the height and the
     * ray animation runs to the bottom.
     */
    private int mScanRayHeight = -1;
    private int mMarginTop = 200;
    private boolean mHideRay = false;
    /**
     * -1 means unset; onInitScan forwards only positive values.
     */
    private long mScanSuccessInterval = -1;

    private boolean mAppendZBarPlugin = true;
    private Rect mZBarRect = null;

    /**
     * Besides returning the scan rect, this sets the focus area (when auto focus area is on) and
     * the ZBar area, both from calcFocusRect, and enables barcode OCR when requested. It
     * dereferences mScanController, so it is valid only after onInitScan.
     */
    private ScanController.GetRectInterface mGetRectInterface = new ScanController.GetRectInterface() {
        @Override
        public Rect get() {
            final Rect scanRect = ScanUtil.calcScanRect(mRayView, mScanController.getBqcScanService().getCamera(), mScannerCameraView.getWidth(), mScannerCameraView.getHeight());
            mGetScanRectDone = true;
            if (mAutoFocusArea) {
                final Rect focusRect = ScanUtil.calcFocusRect(mRayView, mScanController.getBqcScanService().getCamera(), mScannerCameraView.getWidth(), mScannerCameraView.getHeight());
                setFocusArea(focusRect);
            }
            if (mAppendZBarPlugin){
                final Rect zbarRect = ScanUtil.calcFocusRect(mRayView, mScanController.getBqcScanService().getCamera(), mScannerCameraView.getWidth(), mScannerCameraView.getHeight());
                setZbarArea(zbarRect);
            }
            if (mEnableBarcodeOcr) {
                mScanController.enableBarcodeOcr(true);
            }
            return scanRect;
        }
    };
    private boolean mNeedVibrator = true;
    private String mCameraParamsString = null;

    private ViewFinderView mViewFinderView;
    private boolean mOcrActive = false;
    /**
     * Always non-null, so onInitScan can read its fields without a check.
     */
    private OcrPluginParams mOcrPluginParams = new OcrPluginParams();

    public ScanView(@NonNull Context context) {
        this(context, null);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * addView throws if the child already has a parent, hence the parent checks. Adding the
     * overlay last draws it above the camera and the ray.
     */
    public void setShowFrame(boolean isShowFrame) {
        if (isShowFrame) {
            if (mViewFinderView.getParent() == null) {
                addView(mViewFinderView);
            }
        } else {
            if (mViewFinderView.getParent() != null) {
                removeView(mViewFinderView);
            }
        }
    }

    public void setFrameType(String frameType) {
        if (mViewFinderView != null) {
            mViewFinderView.setFrameType(frameType);
        }
    }

    /**
     * Changes the existing layout params in place; requestLayout makes the new height and margin
     * take effect.
     */
    private void renderRayView() {
        LayoutParams params = (LayoutParams) mRayView.getLayoutParams();
        params.height = mScanRayHeight;
        params.topMargin = mMarginTop;
        requestLayout();
    }

    /**
     * Child order is draw order: camera at the bottom, then the ray region, then the ray image.
     * The viewfinder is built here but attached only by setShowFrame(true).
     */
    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScannerCameraView = new APTextureView(context);
        addView(mScannerCameraView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Add reticle
        mRayView = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mScanRayHeight);
        layoutParams.topMargin = mMarginTop;
        addView(mRayView, layoutParams);
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.scan_ray);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mImageView.setVisibility(INVISIBLE);
        mViewFinderView = new ViewFinderView(context);
    }

    public FrameLayout getRayView() {
        return mRayView;
    }

    public APTextureView getScannerCameraView() {
        return mScannerCameraView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Deprecated
    public void startScaleAnimation() {
        mImageView.setVisibility(VISIBLE);
        if(animation == null){
            animation = newRayAnimation();
            animation.setDuration(2000);
            animation.setRepeatCount(-1);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            mImageView.startAnimation(animation);
        }
    }

    /**
     * The animation is built and started only once. While it exists, repeated calls just make the
     * image visible. A repeat count of -1 loops indefinitely, with 2000 ms per pass.
     */
    public void startRayAnimation() {
        mImageView.setVisibility(VISIBLE);
        if(animation == null){
            animation = newRayAnimation();
            animation.setDuration(2000);
            animation.setRepeatCount(-1);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            mImageView.startAnimation(animation);
        }
    }

    /**
     * Moves the ray from the top margin down by the ray height; a MATCH_PARENT ray height moves it
     * down to the bottom of this view.
     */
    private TranslateAnimation newRayAnimation() {
        // With a height of 300 and a margin of 200, the ray moves from y=200 to y=500. With
        // MATCH_PARENT it moves from y=200 to the full height of the parent.
        return mScanRayHeight == LayoutParams.MATCH_PARENT
                ? new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, mMarginTop, Animation.RELATIVE_TO_PARENT, 1f)
                : new TranslateAnimation(0f, 0f, mMarginTop, mMarginTop + mScanRayHeight);
    }

    @Deprecated
    public void stopScaleAnimation() {
        mImageView.setVisibility(INVISIBLE);
        if(animation != null){
            mImageView.clearAnimation();
            animation = null;
        }
    }

    /**
     * Nulling the animation makes the next start rebuild it from the current height and margin.
     */
    public void stopRayAnimation() {
        mImageView.setVisibility(INVISIBLE);
        if(animation != null){
            mImageView.clearAnimation();
            animation = null;
        }
    }

    /**
     * No method clears mHideRay, so once hidden, the ray stays off for later active and
     * setScanRayPosition calls.
     */
    public void hideRay() {
        mHideRay = true;
        stopRayAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns early once a controller exists, so only the first active() creates it. init with the
     * camera view comes first, then every stored setting is replayed, and the rect interface is
     * handed over last.
     */
    private void onInitScan() {
        if (mScanController != null) {
            return;
        }
        mScanController = new ScanController();
        mScanController.init(getContext(), mScannerCameraView);
        mScanController.setScanType(mMaEngineType);
        mScanController.setNeedVibrator(mNeedVibrator);
        mScanController.setSustained(mSustained);
        mScanController.enableAI(mEnableAI);
        mScanController.enableBarcodeRotate(mEnableBarcodeRotate);
        mScanController.appendZBarPlugin(mAppendZBarPlugin);
        mScanController.setLifecycleListener(mLifecycleListener);
        if (mScanSuccessInterval > 0) {
            mScanController.setScanSuccessInterval(mScanSuccessInterval);
        }
        mScanController.addOrcPlugin(mOcrPluginParams.ocrPlugins, mOcrPluginParams.roi,
            mOcrPluginParams.rotation);
        mScanController.setOcrPluginListener(mOcrPluginParams.listener);
        mScanController.activeOcrPlugin(mOcrActive);
        if (mCameraParamsString != null) {
            mScanController.setCameraParams(mCameraParamsString);
        }
        if (mFocusRect != null) {
            mScanController.setFocusArea(mFocusRect);
        }
        mScanController.setEngineCallback(new ScanController.EngineCallback() {
            @Override
            public void onResultMa(CNMaScanResult result) {
                Log.e("ScanView", "scan success " + (result.maScanResults.length > 0 ? result.maScanResults[0].text : ""));
                // Only the first decoded code is forwarded, and only when its text is non-empty.
                // The monitor callback fires only in that same case.
                if (result.maScanResults.length > 0 && !TextUtils.isEmpty(result.maScanResults[0].text)) {
                    if(mOnScanResult != null) {
                        mOnScanResult.onResult(result.maScanResults[0].text);
                    }
                    // 监控信息回调
                    if (mScanMonitorInfoCallback != null) {
                        mScanMonitorInfoCallback.onReceive(result.monitorInfo);
                    }
                }
            }
        });
        mScanController.setGetRectInterface(mGetRectInterface);
    }

    /**
     * Not passed to an existing controller, so the replacement takes effect only if set before the
     * first active().
     */
    public void setGetRectInterface(@NonNull ScanController.GetRectInterface getRectInterface) {
        mGetRectInterface = getRectInterface;
    }

    public void setLifecycleListener(ScanController.LifecycleListener lifecycleListener) {
        mLifecycleListener = lifecycleListener;
        if (mScanController != null) {
            mScanController.setLifecycleListener(mLifecycleListener);
        }
    }

    public void setNeedVibrator(boolean needVibrator) {
        mNeedVibrator = needVibrator;
        if (mScanController != null) {
            mScanController.setNeedVibrator(mNeedVibrator);
        }
    }

    public void appendZBarPlugin(boolean needZBar) {
        mAppendZBarPlugin = needZBar;
        if (mScanController != null) {
            mScanController.appendZBarPlugin(mAppendZBarPlugin);
        }
    }

    public void setCameraParams(String cameraParams) {
        mCameraParamsString = cameraParams;
        if (mScanController != null) {
            mScanController.setCameraParams(cameraParams);
        }
    }

    public void setOnScanResult(OnScanResult onScanResult) {
        mOnScanResult = onScanResult;
    }

    public void setScanMonitorInfoCallback(ScanMonitorInfoCallback scanMonitorInfoCallback) {
        mScanMonitorInfoCallback = scanMonitorInfoCallback;
    }

    @Nullable
    public ScanController getScanController() {
        return mScanController;
    }

    /**
     * rayHeight may be LayoutParams.MATCH_PARENT. Unless the ray is hidden, the animation is
     * restarted at the new position, even if active() has not been called yet.
     */
    public void setScanRayPosition(int rayHeight, int topMargin) {
        mScanRayHeight = rayHeight;
        mMarginTop = topMargin;
        renderRayView();
        if (!mHideRay) {
            // update
            stopRayAnimation();
            startRayAnimation();
        }

    }

    /**
     * Not stored, so a call made before the first active() has no effect.
     */
    public void setFlash(boolean flash) {
        if (mScanController != null) {
            mScanController.turnFlash(flash);
        }
    }

    public void enableAI(boolean enableAI) {
        mEnableAI = enableAI;
        if (mScanController != null) {
            mScanController.enableAI(mEnableAI);
        }
    }

    public void enableBarcodeRotate(boolean enableRotate) {
        mEnableBarcodeRotate = enableRotate;
        if (mScanController != null) {
            mScanController.enableBarcodeRotate(mEnableBarcodeRotate);
        }
    }

    public void setSustained(boolean sustained) {
        mSustained = sustained;
        if (mScanController != null) {
            mScanController.setSustained(mSustained);
        }
    }

    /**
     * Switching the option off leaves any focus area already applied in place. Switching it on
     * recomputes the area only after the scan rect has been taken.
     */
    public void setAutoFocusArea(boolean autoFocusArea) {
        mAutoFocusArea = autoFocusArea;
        // 需要取RECT后才有效
        if (mGetScanRectDone && mAutoFocusArea) {
            final Rect focusRect = ScanUtil.calcFocusRect(mRayView, mScanController.getBqcScanService().getCamera(), mScannerCameraView.getWidth(), mScannerCameraView.getHeight());
            setFocusArea(focusRect);
        }
    }

    /**
     * Stored so onInitScan can forward it, which it does only for a value above 0.
     */
    public void setScanSuccessInterval(long interval) {
        if (mScanController != null) {
            mScanController.setScanSuccessInterval(interval);
        }
        this.mScanSuccessInterval = interval;
    }

    public void setScanType(@NonNull MaEngineType scanType) {
        mMaEngineType = scanType;
        if (mScanController != null) {
            mScanController.setScanType(mMaEngineType);
        }
    }

    public void setFocusArea(Rect focusArea) {
        mFocusRect = focusArea;
        if (mScanController != null) {
            mScanController.setFocusArea(mFocusRect);
        }
    }

    /**
     * Not replayed by onInitScan. Once a controller exists, mGetRectInterface sets this area
     * itself when the ZBar plugin is on.
     */
    public void setZbarArea(Rect zbarArea) {
        mZBarRect = zbarArea;
        if (mScanController != null) {
            mScanController.setZbarArea(mZBarRect);
        }
    }

    /**
     * onInitScan does not replay this flag; mGetRectInterface turns the option on when it computes
     * the scan rect.
     */
    public void enableBarcodeOcr(boolean enableBarcodeOcr) {
        mEnableBarcodeOcr = enableBarcodeOcr;
        if (mScanController != null) {
            mScanController.enableBarcodeOcr(mEnableBarcodeOcr);
        }
    }

    /**
     * Creates and configures the controller on the first call, then activates it and starts the
     * ray unless it is hidden.
     */
    public void active() {
        onInitScan();
        if (mScanController != null) {
            mScanController.active();
        }
        if (!mHideRay) {
            startRayAnimation();
        }
    }

    public void freeze() {
        if (!mHideRay) {
            stopRayAnimation();
        }
        if (mScanController != null) {
            mScanController.freeze();
        }
    }

    /**
     * mScanController stays set after release, so a later active() skips onInitScan's setup and
     * calls active on the same controller.
     */
    public void release() {
        if (mScanController != null) {
            mScanController.release();
        }
    }


    /**
     * The fields are copied into the view's own holder, so later changes to params do not reach
     * it. Null is ignored. The current active flag is reapplied together with the new plugin.
     */
    public void addOrcPlugin(OcrPluginParams params) {
        if (params == null) {
            return;
        }
        mOcrPluginParams.ocrPlugins = params.ocrPlugins;
        mOcrPluginParams.listener = params.listener;
        mOcrPluginParams.roi = params.roi;
        mOcrPluginParams.rotation = params.rotation;
        if (mScanController != null) {
            mScanController.addOrcPlugin(mOcrPluginParams.ocrPlugins, mOcrPluginParams.roi,
                mOcrPluginParams.rotation);
            mScanController.setOcrPluginListener(mOcrPluginParams.listener);
            mScanController.activeOcrPlugin(mOcrActive);
        }
    }

    public void activeOcrPlugin(boolean active) {
        mOcrActive = active;
        if (mScanController != null) {
            mScanController.activeOcrPlugin(mOcrActive);
        }
    }

    /**
     * Returns the live holder. Edits to it affect what onInitScan replays, but not a controller
     * that already exists.
     */
    public OcrPluginParams getOcrPluginParams() {
        return mOcrPluginParams;
    }

    public static class OcrPluginParams {
        public IOcrPlugin ocrPlugins;
        public float[] roi;
        /**
         * Defaults to 90; roi is passed to the controller as given.
         */
        public int rotation = 90;
        public AiPluginListener listener;
    }

    public interface OnScanResult {
        void onResult(String result);
    }

    public interface ScanMonitorInfoCallback {
        /**
         * monitorJson comes from CNMaScanResult.monitorInfo, which holds the engine's
         * recognizedPerformance value.
         */
        void onReceive(@Nullable String monitorJson);
    }
}
