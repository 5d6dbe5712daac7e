package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;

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
    private long mFirstScanTime;
    /** When the last code was let through by isAllowSubmit. */
    protected long mLastRequestSubmitTime;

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
        public View to_select_panel;
        public TextView tv_to_select;
        public View to_select_orderType;
        public TextView ordertype_tv;
        public View siv_input2;
        public TextView siv_input_left2;
        public TextView siv_input_center2;
        public TextView siv_input_right2;
        public View appzpb_sub_tittle_warp;
        public TextView appzpb_tv_sub_title_center;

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
            tvSelectLeft = (TextView) root.findViewById(R.id.appzpb_tv_change_admin);
            tvSelectRight = (TextView) root.findViewById(R.id.appzpb_tv_change_adminRight);
            to_select_panel = root.findViewById(R.id.to_select_panel);
            tv_to_select = (TextView) root.findViewById(R.id.tv_to_select);
            to_select_orderType = root.findViewById(R.id.to_select_orderType);
            ordertype_tv = (TextView) root.findViewById(R.id.ordertype_tv);
            siv_input2 = root.findViewById(R.id.siv_input2);
            siv_input_left2 = (TextView) root.findViewById(R.id.siv_input_left2);
            siv_input_center2 = (TextView) root.findViewById(R.id.siv_input_center2);
            siv_input_right2 = (TextView) root.findViewById(R.id.siv_input_right2);
            appzpb_sub_tittle_warp = root.findViewById(R.id.appzpb_sub_tittle_warp);
            appzpb_tv_sub_title_center = (TextView) root.findViewById(R.id.appzpb_tv_sub_title_center);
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
     * Called for every scanned code before requestData; false when not handled.
     */
    public boolean notifyBarCodeResult(String code) {
        return false;
    }

    protected abstract boolean requestData(String code);

    /** The page title, shown at the top left of the scan area. */
    @Override
    public void setTitle(String title) {
        this.title = title;
        if (mTopHolder != null && mTopHolder.tvTitleLeft != null) {
            mTopHolder.tvTitleLeft.setText(title);
        }
    }

    /**
     * Whether a code may go to requestData: not empty, and not within 350 ms of the last code let
     * through (a scanner fires the same code more than once). lastCode is the code submitted
     * before this one.
     */
    protected boolean isAllowSubmit(String code, String lastCode) {
        if (StringUtils.isEmpty(code)) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (mLastRequestSubmitTime != 0 && now - mLastRequestSubmitTime < 350) {
            return false;
        }
        mLastRequestSubmitTime = now;
        return true;
    }

    /**
     * Counts one scan when the response code is one of getScanNumAddResponseCode.
     */
    protected void updateScanNum(String code) {
        updateScanNum(code, 1);
    }

    /**
     * Counts num scans when the response code is one of getScanNumAddResponseCode.
     */
    protected void updateScanNum(String code, int num) {
        if (StringUtils.isBlank(code)) {
            return;
        }
        String[] codes = getScanNumAddResponseCode();
        if (codes == null) {
            return;
        }
        for (String c : codes) {
            if (code.equals(c)) {
                mScanCount += num;
                return;
            }
        }
    }

    /**
     * Hook for a failed request's response before the page shows it; true when handled.
     */
    protected boolean onRequestError(MtopResponse response) {
        return false;
    }

    /**
     * Tells the page that opened this one that something was done here.
     */
    protected void setBackResult() {
        setResult(Activity.RESULT_OK, null);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Success with the site area shown and spoken letter by letter.
     */
    protected void playsiteAreaCode(String areaCode, int resId) {
        setSuccessMode(resId, false);
        showSuccess(mScanCount, areaCode);
        if (!TextUtils.isEmpty(areaCode)) {
            TtsEngine.instance().playTextPerChar(areaCode);
        } else {
            playSuccess();
        }
    }

    protected String getBarCode() {
        return mBarCode;
    }

    public void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    /** Speaks the text. */
    public void playText(String text) {
        if (!TextUtils.isEmpty(text)) {
            TtsEngine.instance().playText(text);
        }
    }

    /** Parcel with a delivery appointment. */
    protected void playAppointment() {
        playSound("appointment.mp3");
    }

    /** Parcel turned over to another deliverer. */
    protected void playDwd() {
        playSound("dwd.mp3");
    }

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
        scanColor = mGreen;
        showResult(text);
        if (playSound) {
            playSuccess();
        }
    }

    /**
     * A warning in the result area, with the error sound.
     */
    protected void setWarningMode(String cause, Object o, boolean success) {
        setWarningText(cause);
        playError();
    }

    private void setWarningText(String cause) {
        scanColor = mOrangle;
        showResult(cause);
    }

    private void setErrorText(String cause) {
        scanColor = mRed;
        setError(cause);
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
     * Subscriber of a scan request: the answer goes to onResult and then updateContent; a failure
     * answer with a FAIL_BIZ_WARN_ code is a warning (the content is updated too), any other an
     * error. Pages override onError to tell codes apart and use the show helpers below.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        /** The page's content (the scanned code etc.) for a result, success or not. */
        protected abstract void updateContent(T response, Object tag);

        @Override
        public void onNext(MtopResponse mtopResponse) {
            mClazz = mClazz != null ? mClazz : getResponseClazz();
            T result = mClazz == null ? null : AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
            onResult(result, mObject);
            updateContent(result, mObject);
        }

        @Override
        protected void onError(Throwable error, Object tag) {
            if (!(error instanceof MtopMgr.MtopException)) {
                setErrorMode(error == null ? "" : error.getMessage());
                return;
            }
            MtopMgr.MtopException me = (MtopMgr.MtopException) error;
            if (onRequestError(me.getMtopResponse())) {
                return;
            }
            String code = me.getRetCode();
            updateScanNum(code);
            T response = me.getMtopResponse() == null || mClazz == null ? null
                    : AppMtopManager.ConvertResponseToOutputResult(me.getMtopResponse(), mClazz);
            if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                onWarn(response, me.getErrorMsg(), tag, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
            } else {
                showError(response, me.getErrorMsg());
            }
        }

        /** A picked-up parcel that had not arrived at the site. */
        protected void onUnArriedPickup(T response, Object tag) {
        }

        /** Warning with its sound; needAlarm marks a repeated scan. */
        protected void onWarn(T response, String errorMsg, Object tag, boolean needAlarm) {
            setWarningMode(errorMsg, tag, needAlarm);
            updateContent(response, tag);
        }

        /** Warning without a sound: the page plays its own. */
        protected void onWarnText(T response, String errorMsg, Object tag, boolean needAlarm) {
            setWarningText(errorMsg);
            updateContent(response, tag);
        }

        /** Error with its sound; the page's content stays as it was. */
        protected void showError(T response, String errorMsg) {
            setErrorMode(errorMsg);
        }

        /** Error without a sound: the page plays its own. */
        protected void showErrorText(T response, String errorMsg) {
            setErrorText(errorMsg);
        }
    }
}
