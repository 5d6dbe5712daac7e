package com.milavan.middleware.common.base.scan;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;

import android.app.Activity;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Base of the scan pages: the top holder with the scan result area, the colour of the result
 * (green success, orange warning, red error), the count of successful scans and the time since the
 * first scan. A code from any source goes through onSubmit to the page's requestData.
 */
public abstract class SupercanFragment extends HeaderFragment {

    protected ScanTopHoler mTopHolder;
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
    /** When the last request went out (System.currentTimeMillis), for pages that space them. */
    protected long mLastRequestSubmitTime;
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
        if (!isAllowSubmit(code, mBarCode)) {
            return;
        }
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
     * Whether the code goes to the page at all (e.g. not while a dialog waits, not twice within a
     * short time), given the code before it; every code goes by default.
     */
    protected boolean isAllowSubmit(String barcode, String text) {
        return true;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    /** null clears the last code, so the same code may be scanned again. */
    public void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    /**
     * The page's title, shown in the top bar.
     */
    public void setTitle(String title) {
        this.title = title;
        if (mTopHolder != null && mTopHolder.tvTitleLeft != null) {
            mTopHolder.tvTitleLeft.setText(title);
        }
    }

    /**
     * Tells the page that opened this one that something was done here, so it reloads.
     */
    protected void setBackResult() {
        setResult(Activity.RESULT_OK);
    }

    /**
     * A failed answer the page handles itself before the default handling; true when handled.
     */
    protected boolean onRequestError(MtopResponse response) {
        return false;
    }

    /**
     * Counts one scan when the answer's code is one of getScanNumAddResponseCode.
     */
    protected void updateScanNum(String code) {
        updateScanNum(code, 1);
    }

    /**
     * Counts num scans when the answer's code is one of getScanNumAddResponseCode; a blank code
     * counts none.
     */
    protected void updateScanNum(String code, int num) {
        if (StringUtils.isBlank(code)) {
            return;
        }
        String[] codes = getScanNumAddResponseCode();
        if (codes == null) {
            return;
        }
        for (String add : codes) {
            if (code.equals(add)) {
                mScanCount += num;
                return;
            }
        }
    }

    protected void playText(String text) {
        TtsEngine.instance().playText(text);
    }

    /**
     * Shows success without the success tone and speaks the area code instead.
     */
    protected void playsiteAreaCode(String areaCode, int resId) {
        setSuccessMode(resId, false);
        playText(areaCode);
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
        setErrorMode(cause, true);
    }

    protected void setErrorMode(String cause, boolean playSound) {
        scanColor = mRed;
        setError(cause);
        if (playSound) {
            playError();
        }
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
        scanColor = mGreen;
        showResult(text);
        if (playSound) {
            playSuccess();
        }
    }

    /**
     * A warning for the code o: the repeat of a code already scanned sounds the duplicate tone,
     * any other warning the warning tone.
     */
    protected void setWarningMode(String cause, Object o, boolean repeat) {
        setWarningMode(cause, o, repeat, true);
    }

    protected void setWarningMode(String cause, Object o, boolean repeat, boolean playSound) {
        scanColor = mOrangle;
        showResult(cause);
        if (!playSound) {
            return;
        }
        if (repeat) {
            playDuplcate();
        } else {
            playWarn();
        }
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

    /**
     * The answer of a scan request: T's type comes from the request's API and the tag is the code
     * the request was for (setTag). The default failure handling: the page's onRequestError first;
     * then a FAIL_BIZ_WARN_ code is a warning (FAIL_BIZ_WARN_REPEAT_SCAN a repeated scan), any other
     * an error.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        /** Shows what the answer tells about the scanned code. */
        protected abstract void updateContent(T data, Object tag);

        @Override
        protected void onError(Throwable error, Object tag) {
            if (!isAdded()) {
                return;
            }
            if (!(error instanceof MtopMgr.MtopException)) {
                showError(null, error == null ? null : error.getMessage());
                return;
            }
            MtopMgr.MtopException exception = (MtopMgr.MtopException) error;
            if (onRequestError(exception.getMtopResponse())) {
                return;
            }
            String retCode = exception.getRetCode();
            T data = exception.getMtopResponse() == null || mClazz == null ? null
                    : AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
            if (!StringUtils.isBlank(retCode) && retCode.startsWith(PREFIX_WARN)) {
                onWarn(data, exception.getErrorMsg(), tag, retCode.startsWith(PREFIX_WARN_REPEAT));
            } else {
                showError(data, exception.getErrorMsg());
            }
        }

        /** A warning answer: its content is shown in the warning colour, with the warning tone. */
        protected void onWarn(T data, String msg, Object tag, boolean repeat) {
            updateContent(data, tag);
            setWarningMode(msg, tag, repeat);
        }

        /** As onWarn, without a tone (the page speaks or plays its own). */
        protected void onWarnText(T data, String msg, Object tag, boolean repeat) {
            updateContent(data, tag);
            setWarningMode(msg, tag, repeat, false);
        }

        protected void showError(T data, String msg) {
            setErrorMode(msg);
        }

        /** As showError, without a tone. */
        protected void showErrorText(T data, String msg) {
            setErrorMode(msg, false);
        }

        /** A pickup of a parcel that has not arrived yet; pages that allow it handle it. */
        protected void onUnArriedPickup(T data, Object tag) {
        }
    }

    public static final String PREFIX_WARN = "FAIL_BIZ_WARN_";

    public static final String PREFIX_WARN_REPEAT = "FAIL_BIZ_WARN_REPEAT_SCAN";
}
