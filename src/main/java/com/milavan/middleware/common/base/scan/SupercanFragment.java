package com.milavan.middleware.common.base.scan;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.HeaderFragment;

/**
 * Base of the scan pages: the top holder with the scan result area, the colour of the result
 * (green success, orange warning, red error), the count of successful scans and the time since the
 * first scan. A code from any source goes through onSubmit to the page's requestData.
 */
public abstract class SupercanFragment extends HeaderFragment {

    protected ScanTopHoler mTopHolder;
    protected String title;
    protected int mGreen;
    protected int mOrangle;
    protected int mRed;
    protected int scanColor;
    /** Successful scans on this page. */
    protected int mScanCount;
    /** Milliseconds from the first submitted code to the last one. */
    protected long time;
    /** The last submitted code. */
    protected String mBarCode;
    private long mFirstScanTime;

    /**
     * The views of the scan page's top part.
     */
    public static class ScanTopHoler {
        public View rl_zfb;
        public View appzpb_top_back;
        public TextView tvTitleLeft;
        public TextView tvTitleCenter;
        public View tvTitleCenterIcon;
        public TextView tvTitleRight;
        public TextView tvScanLeftTop;
        public TextView tvScanLeftBottom;
        public TextView tvScanRightTop;
        public TextView tvScanRightBottom;
        public TextView tvScanCenterTop;
        public TextView tvScanCenterBottom;
        public TextView tvScanCenterTips;
        public TextView tvScanTips;
        public TextView tvSelectLeft;
        public TextView tvSelectRight;

        public ScanTopHoler init(View root) {
            rl_zfb = root.findViewById(R.id.rl_zfb);
            appzpb_top_back = root.findViewById(R.id.appzpb_top_back);
            tvTitleLeft = (TextView) root.findViewById(R.id.tv_title_left_scan);
            tvTitleCenter = (TextView) root.findViewById(R.id.tv_title_center_scan);
            tvTitleCenterIcon = root.findViewById(R.id.tv_title_center_icon_scan);
            tvTitleRight = (TextView) root.findViewById(R.id.tv_title_right_scan);
            tvScanLeftTop = (TextView) root.findViewById(R.id.tv_scan_left_top);
            tvScanLeftBottom = (TextView) root.findViewById(R.id.tv_scan_left_bottom);
            tvScanRightTop = (TextView) root.findViewById(R.id.tv_scan_right_top);
            tvScanRightBottom = (TextView) root.findViewById(R.id.tv_scan_right_bottom);
            tvScanCenterTop = (TextView) root.findViewById(R.id.tv_scan_center_top);
            tvScanCenterBottom = (TextView) root.findViewById(R.id.tv_scan_center_bottom);
            tvScanCenterTips = (TextView) root.findViewById(R.id.tv_scan_center_tips);
            tvScanTips = (TextView) root.findViewById(R.id.tv_scan_tips);
            tvSelectLeft = (TextView) root.findViewById(R.id.tv_select_left_scan);
            tvSelectRight = (TextView) root.findViewById(R.id.tv_select_right_scan);
            return this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGreen = getResources().getColor(R.color.zpb_camera_scan_default_bg);
        mOrangle = getResources().getColor(R.color.C8);
        mRed = getResources().getColor(R.color.C9);
        scanColor = mGreen;
    }

    /**
     * Handles one code from the camera, a scanner or manual input: notes it and the elapsed time,
     * then hands it to the page.
     */
    protected void onSubmit(String code, boolean isScan) {
        mBarCode = code;
        long now = SystemClock.elapsedRealtime();
        if (mFirstScanTime == 0) {
            mFirstScanTime = now;
        }
        time = now - mFirstScanTime;
        if (isScan) {
            notifyBarCodeResult(code);
        }
        requestData(code);
    }

    /**
     * Called for every scanned code before requestData; false when not handled.
     */
    public boolean notifyBarCodeResult(String code) {
        return false;
    }

    protected abstract boolean requestData(String code);

    protected abstract void clearData();

    protected abstract void clearInputStatus();

    protected abstract void showSuccess(int positionLast, String code);

    /**
     * Response codes of the page's request that still count as a scan.
     */
    public abstract String[] getScanNumAddResponseCode();

    /**
     * Shows the error text in the result area.
     */
    public abstract void setError(String errorStr);

    protected void setErrorMode(String cause) {
        scanColor = mRed;
        setError(cause);
        playError();
    }

    protected void setSuccessMode(int resId) {
        setSuccessMode(resId, true);
    }

    protected void setSuccessMode(int resId, boolean playSound) {
        setSuccessMode(resId == 0 ? "" : getString(resId), playSound);
    }

    protected void setSuccessMode(String text) {
        setSuccessMode(text, true);
    }

    private void setSuccessMode(String text, boolean playSound) {
        mScanCount++;
        scanColor = mGreen;
        showResult(text);
        if (playSound) {
            playSuccess();
        }
    }

    /**
     * A warning; counted as a scan when success is true.
     */
    protected void setWarningMode(String cause, Object o, boolean success) {
        if (success) {
            mScanCount++;
        }
        scanColor = mOrangle;
        showResult(cause);
        playError();
    }

    private void showResult(String text) {
        if (mTopHolder == null) {
            return;
        }
        mTopHolder.tvScanCenterTop.setText(text);
        mTopHolder.tvScanCenterBottom.setText(mBarCode);
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);
    }
}
