/*
 * Base fragment for scan screens, built on a shared layout with an input view, an info header, a
 * content frame that subclasses fill and a stamp image. A submitted barcode goes through onSubmit:
 * it is trimmed, tracked, checked against the last accepted code for quick repeats, stored, and
 * then passed to requestData, which subclasses override. Results are shown through the input
 * view's normal, success, warning and error modes (most of which also play a sound), the header
 * setters, stamps, and confirm or message dialogs. ScanSubscriber and ErrorRunnable first offer a
 * failure to the onRequestError and onInterceptError hooks, then show it as a warning or an error
 * depending on its return code prefix. mHandler and the RxBus subscription exist only between
 * onResume and onPause.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.dialog.MessageDialogFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.utils.RxBus;
import com.milavan.android.zfb.widget.ScanInfoHeaderView;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;
import rx.functions.Action1;

public abstract class ScanFragment extends PermissionFragment implements ConfirmDialogFragment.OnConfirmClickListener, ScanInputView.OnSubmitContentListener {

    protected static final String PERFIX_ERROR = "FAIL_BIZ_ERROR_";
    /**
     * Return codes starting with this prefix are shown as warnings rather than errors, both by
     * ScanSubscriber.onError and by ErrorRunnable.run.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
    /**
     * Joins the parts of a title in genScanTitle, so resources "A" and "B" give "A/B".
     */
    protected static final String SPLIT_CHAR = "/";
    /**
     * Splits a direction string in showDistDir, so "A-B" becomes subtitle "A" and content "B".
     */
    protected static final String SITE_SPLIT_CHAR = "-";
    protected static final int MIN_WAY_BILL_NUM_LENGTH = 4;
    protected static final int MAX_WAY_BILL_NUM_LENGTH = 20;
    protected static final int MIN_BATCH_NUM_LENGTH = 10;
    protected static final int MAX_BATCH_NUM_LENGTH = 19;
    protected static final int MIN_SET_PKG_NUM_LENGTH = 10;
    protected static final int MAX_SET_PKG_NUM_LENGTH = 19;
    protected static final int MIN_HANDOVER_NUM_LENGTH = 10;
    protected static final int MAX_HANDOVER_NUM_LENGTH = 19;
    /**
     * Caps the count that getScanCountText shows as a plain number.
     */
    private final int MAX_SCAN_NUM = 9999;
    /**
     * Created in onResume and unsubscribed in onPause, so a fresh subscription exists for each
     * resumed period.
     */
    Subscription rxSubscription;
    protected MessageDialogFragment mMessageDialogFragment;
    protected ScanInputView mScanInputView;
    protected ScanInfoHeaderView mScanInfoHeaderView;
    protected Handler mHandler;
    private FrameLayout mContentView;
    protected ImageView mStampView;
    /**
     * Private, so only addScanCount changes it; it only ever goes up.
     */
    private int mScanCount = 0;
    /**
     * Last accepted code; isAllowSubmit compares the next submission against it.
     */
    private String mBarCode;
    /**
     * Starts at construction time and is updated only when a submission is accepted, so the repeat
     * window is measured from the last accepted scan.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * Milliseconds before a message dialog from showMessageDlg is dismissed automatically.
     */
    private static final int MESSAGE_DISMISS_DURATION = 3000;
    private Runnable mMessageDlgDismissRunnable;
    /**
     * Milliseconds within which the same code submitted again is rejected.
     */
    private final long SCAN_REPEAT_MIN_DURATION = 150L;
    /**
     * Set when the soft keyboard shows; trackBarcodeInput reads it and then resets it.
     */
    private boolean isHandyMode = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.apk_zfb_fragment_scan, container, false);
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        mScanInputView = (ScanInputView) root.findViewById(R.id.siv_input);
        mScanInfoHeaderView = (ScanInfoHeaderView) root.findViewById(R.id.sihv_header);
        mContentView = (FrameLayout) root.findViewById(R.id.fl_content);
        mStampView = (ImageView) root.findViewById(R.id.iv_cancel_stamp);
        // Must come after mContentView is found, because setContentLayout inflates into it.
        setContentLayout(getContentLayoutId());
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        initActionBar();
        // Submit and clear actions from the input view come back through onSubmit and onClear.
        mScanInputView.setOnSubmitContentListener(this);
        mScanInputView.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setContentLayout(int resId) {
        // A layout id of -1 means the subclass adds nothing to the content frame.
        if (-1 == resId) {
            return;
        }

        // With a non-null root, this inflate overload attaches the new views to mContentView as
        // children.
        LayoutInflater.from(getContext()).inflate(resId, mContentView);
    }

    private void initActionBar() {
        String title = getPermission().getTitle();
        getActivity().setTitle(getPermission().getTitle());
        // The permission's title is used both as the activity title and as the custom title.
        showCustomTitle(true, title);
        showBackButton(true);
    }

    protected void addScanCount() {
        mScanCount++;
        // Subclasses receive the new total, for example 1 after the first call.
        onScanNumChange(mScanCount);
    }

    protected int getScanCount() {
        return mScanCount;
    }

    protected void onScanNumChange(int count) {
    }

    /**
     * Maps the count to display text: 0 gives the no-data string, 1 to 9999 give the number
     * itself, and 10000 or more gives the over-max string formatted with 9999.
     */
    protected String getScanCountText() {
        if (mScanCount == 0) {
            return getString(R.string.apk_zfb_common_head_no_data);
        } else if (mScanCount <= MAX_SCAN_NUM) {
            return String.valueOf(mScanCount);
        } else {
            return String.format(getString(R.string.apk_zfb_common_over_max_scan_num), MAX_SCAN_NUM);
        }
    }

    protected void setDetailInfoText(TextView textView, int format, Object... args) {
        // Delegates with formatting off, so String arguments are only null-checked.
        setDetailInfoText(false, textView, format, args);
    }

    protected void setDetailInfoText(boolean format, TextView textView, int textResID, Object... args) {
        // Once the fragment is detached, getString has no host to resolve resources, so nothing is
        // set.
        if (isDetached()) {
            return;
        }

        // Null arguments become "" so the text never shows "null". With format on, String
        // arguments go through CodeFormatUtils.formatString. The varargs array is changed in
        // place, so a caller that passes its own array sees the replaced values.
        if (args != null && args.length > 0) {
            int len = args.length;

            for (int i = 0; i < len; ++i) {
                if (args[i] == null) {
                    args[i] = "";
                } else if (format && args[i] instanceof String) {
                    args[i] = CodeFormatUtils.formatString((String)args[i]);
                }
            }
        }

        textView.setText(String.format(getString(textResID), args));
    }

    /**
     * Dismisses any dialog under the shared tag first, so only one confirm dialog is shown at a
     * time. The button result returns to onClickYes or onClickNo together with type.
     */
    protected ConfirmDialogFragment showConfirmDlg(String title, String content, String okText, int type) {
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment dlg = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");

        if (dlg != null) {
            dlg.dismiss();
        }

        dlg = ConfirmDialogFragment.newInstance(title, content, okText, type);
        dlg.setOnConfirmClickListener(this);
        dlg.show(fm, "ConfirmDialogFragment");
        return dlg;
    }

    protected ConfirmDialogFragment showConfirmDlg(String content, int type) {
        // Same replacement step as the four-argument overload, but builds the dialog from content
        // and type only.
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment dlg = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");

        if (dlg != null) {
            dlg.dismiss();
        }

        dlg = ConfirmDialogFragment.newInstance(content, type);
        dlg.setOnConfirmClickListener(this);
        dlg.show(fm, "ConfirmDialogFragment");
        return dlg;
    }

    protected ConfirmDialogFragment showConfirmDlg(int content, int type) {
        return showConfirmDlg(getString(content), type);
    }

    /**
     * Returns null when no ids are given or the fragment is not attached. Otherwise the strings
     * are joined with SPLIT_CHAR, and a single id gives just its string.
     */
    protected String genScanTitle(int... textResIDs) {
        if (textResIDs == null || textResIDs.length < 1) {
            return null;
        }

        // getString needs an attached, live activity, so the title is not built while the activity
        // is finishing or the fragment is detached.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return null;
        }

        StringBuilder title = new StringBuilder();

        for (int i = 0, len = textResIDs.length; i < len; ++i) {
            if (i != 0) {
                title.append(SPLIT_CHAR);
            }

            title.append(getString(textResIDs[i]));
        }

        return title.toString();
    }

    protected abstract int getContentLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // A new handler on each resume replaces the one that onPause cleared and set to null.
        mHandler = new BaseHandler();
        // After a select-all in the input view, the next key event clears the input area and
        // resets the flag, so only the first key event after a select-all clears the text.
        rxSubscription = RxBus.getDefault().toObservable(KeyEvent.class)
                .subscribe(new Action1<KeyEvent>() {
                    @Override
                    public void call(KeyEvent keyEvent) {
                        if (mScanInputView.isSelectedAll) {
                            mScanInputView.isSelectedAll = false;
                            mScanInputView.clearInputArea();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stream errors are only printed; the screen is not updated.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses an open message dialog on pause, because its timed dismiss is about to be
        // cancelled along with the handler.
        if (mMessageDialogFragment != null) {
            mMessageDialogFragment.dismiss();
            mMessageDialogFragment = null;
        }

        if (mHandler != null) {
            // Passing null removes every pending callback and message, including the message
            // dialog's dismiss runnable and anything posted with postRunnable.
            mHandler.removeCallbacksAndMessages(null);
            // With the handler null, postRunnable and postRunnableDelay drop their runnables until
            // the next onResume.
            mHandler = null;
        }

        if (!rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
    }

    @Override
    public void onSubmit(String barCode) {
        if (barCode == null) {
            return;
        }

        // A code that is empty after trimming is ignored without tracking or a request.
        String code = barCode.trim();

        if (code.length() < 1) {
            return;
        }

        // Tracking records the untrimmed text, while the request uses the trimmed code.
        trackBarcodeInput(barCode);

        // The previous code must be read before setBarCode replaces it, or a repeat would always
        // match itself.
        String preCode = getBarCode();

        // For example, "123" accepted at 0 ms and "123" again at 100 ms is dropped, while "456" at
        // 100 ms is accepted.
        if (isAllowSubmit(code, preCode)) {
            setBarCode(code);
            requestData(code);
        }
    }

    /***
     * barcode input埋点
     */
    private void trackBarcodeInput(String barCode) {
        // The event id defaults to scanner input and switches to hand input if the keyboard was
        // shown since the last submission.
        String eventId = "barcode_input_by_laser";
        if (isHandyMode) {
            eventId = "barcode_input_by_hand";
        }
        DistCenter selectDistCenter = UserManager.getSelectDistCenter();
        // With no selected distribution center, the event carries id 0 and an empty name.
        long siteId = 0;
        String siteName = "";
        if (selectDistCenter != null) {
            siteId = selectDistCenter.getId();
            siteName = selectDistCenter.getName();
        }
        Tracker.getInstance().event(new NodeEvent(eventId).addParam("bar_code", barCode)
                .addParam("site_id", siteId).addParam("site_name", siteName));
        // Reset so that one keyboard show marks only the next submission as hand input.
        isHandyMode = false;
    }

    /**
     * Rejects only when the same code arrives within 150 ms of the last accepted submission.
     * Rejections leave the timestamp unchanged: after an acceptance at 0 ms, the same code is
     * rejected at 100 ms and accepted at 160 ms.
     */
    protected boolean isAllowSubmit(String barCode, String preCode) {
        long lastSubmitTime = System.currentTimeMillis();
        boolean isAllow;

        // If a scan operation is shorter than the threshold, the second one will be ignored, for prevent repeat submit.
        if (lastSubmitTime - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION && barCode.equals(preCode)) {
            isAllow = false;
        } else {
            mLastRequestSubmitTime = lastSubmitTime;
            isAllow = true;
        }

        return isAllow;
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    protected abstract void clearData();

    @Override
    public void onClear() {
        // A clear from the input view is passed to the subclass's clearInputStatus.
        clearInputStatus();
    }

    protected abstract void clearInputStatus();

    /**
     * Does nothing by default; subclasses override it to send the request for an accepted code.
     */
    protected void requestData(String barCode) {
    }

    protected String getScanNum() {
        return mScanInputView.getScanNum();
    }

    protected void showScanInfoHeader(boolean show) {
        mScanInfoHeaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showDistDir(String distDir) {
        // A blank direction clears both the subtitle and the content.
        if (StringUtils.isBlank(distDir)) {
            setRightSubtitle("");
            setRightContent("");
        } else {
            // split drops trailing empty strings, so "---" gives an empty array and clears both
            // fields, "A" fills only the subtitle, "-B" gives an empty subtitle and content "B",
            // and parts after the second are ignored.
            String[] siteData = distDir.split(SITE_SPLIT_CHAR);

            if (siteData == null || siteData.length < 1) {
                setRightSubtitle("");
                setRightContent("");
            } else if (siteData.length < 2) {
                setRightSubtitle(siteData[0]);
                setRightContent("");
            } else {
                setRightSubtitle(siteData[0]);
                setRightContent(siteData[1]);
            }
        }
    }

    public void setLeftTitle(int resId) {
        mScanInfoHeaderView.setLeftTitle(resId);
    }

    public void setLeftTitle(String title) {
        mScanInfoHeaderView.setLeftTitle(title);
    }

    public void setLeftContent(int resId) {
        mScanInfoHeaderView.setLeftContent(resId);
    }

    public void setLeftContent(String content) {
        mScanInfoHeaderView.setLeftContent(content);
    }

    public void setRightTitle(int resId) {
        mScanInfoHeaderView.setRightTitle(resId);
    }

    public void setRightTitle(String title) {
        mScanInfoHeaderView.setRightTitle(title);
    }

    public void setRightContent(int resId) {
        mScanInfoHeaderView.setRightContent(resId);
    }

    public void setRightContent(String content) {
        mScanInfoHeaderView.setRightContent(content);
    }

    public void setRightSubtitle(int resId) {
        mScanInfoHeaderView.setRightSubtitle(resId);
    }

    public void setRightSubtitle(String title) {
        mScanInfoHeaderView.setRightSubtitle(title);
    }

    public void showRightSubtitle(boolean show) {
        mScanInfoHeaderView.showRightSubtitle(show);
    }

    public void showHeaderInfo(boolean showLeft, boolean showRight) {
        mScanInfoHeaderView.setShowContent(showLeft, showRight);
    }

    public void setNormalMode(String text) {
        mScanInputView.setNormalMode(text);
    }

    public void setErrorMode(String text) {
        // The mode setters that take a message also play a sound; the ...Text variants change only
        // the view.
        mScanInputView.setErrorMode(text);
        playError();
    }

    public void setWarningMode(String text) {
        mScanInputView.setWarningMode(text);
        playWarn();
    }

    public void setWarningModeText(String text) {
        // Same view change as setWarningMode but without the warning sound.
        mScanInputView.setWarningMode(text);
    }

    public void setSuccessMode(String text) {
        mScanInputView.setSuccessMode(text);
        playSuccess();
    }

    public void setSuccessModeText(String text) {
        mScanInputView.setSuccessMode(text);
    }

    public void setNormalMode(int textResID) {
        mScanInputView.setNormalMode(textResID);
    }

    public void setErrorMode(int textResID) {
        mScanInputView.setErrorMode(textResID);
        playError();
    }

    public void setWarningMode(int textResID) {
        mScanInputView.setWarningMode(textResID);
        playWarn();
    }

    public void setSuccessMode(int textResID) {
        mScanInputView.setSuccessMode(textResID);
        playSuccess();
    }

    public void setSuccessModeText(int textResID) {
        mScanInputView.setSuccessMode(textResID);
    }

    public void clearInputArea() {
        mScanInputView.clearInputArea();
    }

    protected void setScanInputType(int inputType) {
        mScanInputView.setInputType(inputType);
    }

    protected void setScanInputFormatEnable(boolean enable) {
        mScanInputView.setFormatEnable(enable);
    }

    protected void showCancelStamp(boolean show) {
        // Stops any running stamp animation before the image is swapped; hiding the stamp runs no
        // animation.
        mStampView.clearAnimation();
        mStampView.setImageResource(R.drawable.apk_zfb_icon_cancel_stamp);
        mStampView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.apk_zfb_cancel_stamp);
            anim.setInterpolator(new AccelerateInterpolator());
            mStampView.startAnimation(anim);
        }
    }

    protected void showChangeStamp(boolean show) {
        // Same as showCancelStamp but with the change image; it loads the same animation resource.
        mStampView.clearAnimation();
        mStampView.setImageResource(R.drawable.apk_zfb_icon_change_stamp);
        mStampView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.apk_zfb_cancel_stamp);
            anim.setInterpolator(new AccelerateInterpolator());
            mStampView.startAnimation(anim);
        }
    }

    protected void showMessageDlg(Integer icon, String title, String message) {
        FragmentManager fm = getFragmentManager();
        MessageDialogFragment dlg = (MessageDialogFragment) fm.findFragmentByTag("MessageDialogFragment");

        // Any dialog under the shared tag is dismissed first, so only one message dialog is shown
        // at a time.
        if (dlg != null) {
            dlg.dismiss();
        }

        dlg = MessageDialogFragment.newInstance(icon, title, message);
        // The user cannot dismiss the dialog; it closes only on the timer, on pause, or when it is
        // replaced.
        dlg.setCancelable(false);
        dlg.show(fm, "MessageDialogFragment");
        mMessageDialogFragment = dlg;
        // Removes the previous timer so that an earlier dismiss cannot close the new dialog before
        // its full 3000 ms. The timer is posted to mHandler, which exists only between onResume
        // and onPause.
        mHandler.removeCallbacks(mMessageDlgDismissRunnable);
        mMessageDlgDismissRunnable = new MessageDlgDismissRunnable();
        mHandler.postDelayed(mMessageDlgDismissRunnable, MESSAGE_DISMISS_DURATION);
    }

    protected void showMessageDlg(String title, String message) {
        // Uses the success icon by default.
        showMessageDlg(R.drawable.apk_zfb_icon_dlg_success, title, message);
    }

    // 请求数据回调处理
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
        public ScanSubscriber(Class<T> clazz) {
            // Failures reach onError below; successful results reach onNext.
            super(clazz);
        }

        // 接口调用失败回调
        @Override
        public void onError(Throwable e) {
            // Failures that arrive after the fragment leaves the resumed state change nothing on
            // screen.
            if (!isResumed()) {
                return;
            }
            // Throwables other than MtopException show no message.
            if (e != null && e instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException me = (MtopMgr.MtopException) e;

                // The subclass hooks run first, and either one returning true stops the default
                // display. Because of short-circuiting, the response is parsed for
                // onInterceptError only when onRequestError returns false.
                if (onRequestError(me.getMtopResponse()) || onInterceptError(me.getMtopResponse(), getBaseDoFromMtop(me))) {
                    return;
                }

                String code = me.getRetCode();

                // A code with the warning prefix goes to onWarnDecoder and then warning mode; a
                // blank code or any other code is shown as an error.
                if (!StringUtils.isBlank(code) && code.startsWith(PERFIX_WARN)) {
                    // 业务告警处理
                    onWarnDecoder(me.getMtopResponse());
                    showWarn(me.getErrorMsg());
                } else {
                    // 错误处理
                    showError(me.getErrorMsg());
                }
            }
        }

        // 接口调用成功回调
        @Override
        public final void onNext(T response) {
            // Results that arrive after the fragment leaves the resumed state are dropped. The
            // method is final, so subclasses cannot skip this check.
            if (!isResumed()) {
                return;
            }
            super.onNext(response);
        }

        // 显示错误信息处理
        private void showError(String msg) {
            setErrorMode(msg);
        }

        // 显示警告信息处理
        private void showWarn(String msg) {
            setWarningMode(msg);
        }

        // 如果警告信息需要特殊处理，派生类可以重载该函数
        protected void onWarnDecoder(final MtopResponse response) {
        }

        // 拦截器错误回调处理
        private BaseOutDo getBaseDoFromMtop(MtopMgr.MtopException me) {
            // Parses the raw response at most once and stores it on the exception, so later calls
            // reuse it.
            BaseOutDo response = me.getResponse();

            if (response == null) {
                response = AppMtopManager.ConvertResponseToOutputResult(me.getMtopResponse(), mClazz);
                me.setResponse(response);
            }

            return response;
        }
    }

    protected boolean onRequestError(MtopResponse response) {
        // Returning true tells ScanSubscriber and ErrorRunnable that the failure was handled,
        // which stops the default display.
        return false;
    }

    protected boolean onInterceptError(MtopResponse response, BaseOutDo baseOutDo) {
        // Also receives the parsed body; returning true stops the default warning or error
        // display.
        return false;
    }

    /**
     * Each constructor fills a different field, so the others keep their defaults. Only the
     * errCode constructor can lead to a warning, and only the response constructor passes a
     * non-null response to onRequestError.
     */
    protected class ErrorRunnable extends BaseRunnable {
        String mErrCode;
        String mErrMsg;
        private int mResId;
        MtopResponse mResponse;

        public ErrorRunnable(String errCode, String errMsg) {
            mErrCode = errCode;
            mErrMsg = errMsg;
        }

        public ErrorRunnable(int resId) {
            this.mResId = resId;
        }

        public ErrorRunnable(MtopResponse response) {
            this.mResponse = response;
        }

        public void run() {
            super.run();

            // 关闭等待界面
            dismissBusy();

            if (onRequestError(mResponse)) {
                return;
            }

            // A null or blank code, as with the resId and response constructors, takes the error
            // path.
            if (!StringUtils.isBlank(mErrCode) && mErrCode.startsWith(PERFIX_WARN)) {
                // 显示警告信息
                showWarn();
            } else {
                // 显示错误信息
                doVibrator();
                // Only errors vibrate; warnings just show the warning mode.
                showError();
            }
        }

        // 显示错误信息处理
        private void showError() {
            // A blank message falls back to the resource id, as set by the resId constructor.
            if (StringUtils.isBlank(mErrMsg)) {
                setErrorMode(mResId);
            } else {
                setErrorMode(mErrMsg);
            }
        }

        // 显示警告信息处理
        private void showWarn() {
            // Same fallback as showError, for warning mode.
            if (StringUtils.isBlank(mErrMsg)) {
                setWarningMode(mResId);
            } else {
                setWarningMode(mErrMsg);
            }
        }

        protected void dismissBusy() {
            showBusy(false);
        }
    }

    private class MessageDlgDismissRunnable extends BaseRunnable {
        @Override
        public void run() {
            super.run();

            // Clearing the field keeps onPause from dismissing the same dialog again.
            if (mMessageDialogFragment != null) {
                mMessageDialogFragment.dismiss();
                mMessageDialogFragment = null;
            }
        }
    }

    protected void postRunnable(Runnable runnable) {
        // A null runnable, or a call while paused (handler null), is silently dropped.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void postRunnableDelay(Runnable runnable, long delayMills) {
        if (runnable != null && mHandler != null) {
            mHandler.postDelayed(runnable, delayMills);
        }
    }

    /**
     * Empty by default; subclasses that show confirm dialogs override it and switch on type.
     */
    @Override
    public void onClickYes(int type) {

    }

    @Override
    public void onClickNo(int type) {

    }

    @Override
    protected void onKeyboardShowed(boolean isShowed) {
        super.onKeyboardShowed(isShowed);
        // Only a keyboard show sets the flag; hiding leaves it set until the next tracked
        // submission.
        if (isShowed) {
            isHandyMode = true;
        }
    }
}
