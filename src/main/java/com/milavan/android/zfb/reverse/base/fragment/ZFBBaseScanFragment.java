/*
 * Base scanning screen. Barcodes come either from the ScanInputView (laser scanner or keyboard) or
 * from a ZBar camera view, and both pass through onSubmit. onSubmit trims, tracks and
 * de-duplicates them, then hands them to the subclass through onRequestSubmit. Subclasses send
 * requests with requestMtop, whose callbacks return here to toggle the loading view and switch the
 * screen between success, warn and error colours. Warn and error modes queue MSG_UPDATE_DEFAULT
 * after TIME_RECOVER. The camera opens on resume and closes on pause, but only after
 * setOpenCameraView(true) has enabled it.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanInputView;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.tmszbar.BarcodeFormat;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as both the request listener and the ZBar result handler, so network replies and camera
 * scans are handled by the same fragment instance.
 */
public abstract class ZFBBaseScanFragment extends ZFBBaseFragment implements AppMtopHelper.OnMtopResultListener, ZBarScannerView.ResultHandler {

    protected RelativeLayout mBackgroupParentView;
    protected View mTopParentView;
    protected View mBottomParentView;
    protected RelativeLayout mContentParentView;
    protected RelativeLayout mContentCoverParentView;
    protected View mParentView;
    protected TextView mTitleView;
    protected ScanInputView mInputView;
    /**
     * Shown by onLoading and hidden by onLoaded, and only while isValidView holds.
     */
    private View mLoadingView;

    /**
     * Inflated by setContentLayout from getContentLayoutId; it stays null when that id is not
     * positive.
     */
    protected View mContentView;

    /**
     * 最大扫描次数
     */
    private final int MAX_SCAN_NUM = 9999;
    /**
     * 扫描次数
     */
    private int mScanCount = 0;
    /**
     * Queued by setWarnMode and setErrorMode; any pending copy is removed first, so only the
     * latest one fires TIME_RECOVER after the last warning or error.
     */
    protected static final int MSG_UPDATE_DEFAULT = 10001;
    protected static final String PERFIX_ERROR = "FAIL_BIZ_ERROR_";
    /**
     * A return code starting with this prefix sends onMtopError to warn mode; every other code,
     * including a blank or null one, goes to error mode.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
    /**
     * 消息恢复时间(毫秒)
     */
    protected static final int TIME_RECOVER = 2 * 1000;
    /**
     * The last code accepted by onSubmit; isAllowSubmit compares the next code against it.
     */
    private String mBarCode;
    /**
     * 上一次提交的时间
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * 两次扫描时间小于150ms
     */
    private final long SCAN_REPEAT_MIN_DURATION = 150;
    /**
     * Set when the soft keyboard appears and cleared by trackBarcodeInput, so only the next
     * submission after that is tracked as typed by hand.
     */
    private boolean isHandyMode = false;


    /**
     * Inflated into the content area during findView; a non-positive id leaves the area empty.
     */
    protected abstract int getContentLayoutId();

    @Override
    protected int getLayoutId() {
        return R.layout.apk_zfb_fragment_zfb_scan;
    }

    @Override
    protected int getUnPermissionLayoutId() {
        return 0;
    }

    /**
     * When true, content goes into mContentParentView, otherwise into mContentCoverParentView.
     */
    protected boolean isContentScroll() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The containers must be bound before setContentLayout runs, because it inflates into them; a
     * subclass that calls super first can then find views of its content layout.
     */
    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mParentView = view.findViewById(R.id.layout_zfb_scan_root);
        mBackgroupParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_backgroup);
        mTopParentView = view.findViewById(R.id.app_zfb_scan_top);
        mBottomParentView = view.findViewById(R.id.app_zfb_scan_bottom);
        mContentParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_content);
        mContentCoverParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_content_cover);
        mTitleView = (TextView) view.findViewById(R.id.zpp_zfb_scan_title);
        mInputView = (ScanInputView) view.findViewById(R.id.app_zfb_scan_input);
        mLoadingView = view.findViewById(R.id.app_zfb_scan_content_loading);

        setContentLayout(getContentLayoutId());
    }

    public View getTopParentView() {
        return mTopParentView;
    }

    public View getBottomParentView() {
        return mBottomParentView;
    }

    /**
     * Both content containers change together; INVISIBLE keeps the space they take up in the
     * layout.
     */
    protected void hideContent(boolean isHide) {
        if(isHide) {
            mContentParentView.setVisibility(View.INVISIBLE);
            mContentCoverParentView.setVisibility(View.INVISIBLE);
        } else {
            mContentParentView.setVisibility(View.VISIBLE);
            mContentCoverParentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true if either container is not visible, so a half-hidden state counts as hidden.
     */
    public boolean isHideContent() {
        if(mContentParentView.getVisibility() != View.VISIBLE ||
                mContentCoverParentView.getVisibility() != View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Any non-positive id, -1 included, returns without inflating, so mContentView stays null.
     */
    protected void setContentLayout(int layoutId) {
        if(-1 == layoutId) {
            return;
        }
        if(layoutId <= 0) {
            return;
        }
        if(layoutId <= 0) {
            return;
        }
        RelativeLayout contentParentView;
        if(isContentScroll()) {
            contentParentView = mContentParentView;
        } else {
            contentParentView = mContentCoverParentView;
        }
        // Inflating with the parent but without attaching gives the content the parent's layout
        // params type; it is then added explicitly so that it fills the parent.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, contentParentView,false);
        contentParentView.addView(mContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Leaves the input focused and empty so the next laser scan or keystroke lands in it.
        mInputView.requestFocus();
        mInputView.clearInputArea();
        setViewHint(mInputView.getInputView(), R.string.apk_zfb_app_zfb_scan_input_hint);
        // The screen starts in success colours, with a null response.
        setSuccessViewState(null);

        if(getToolbarWrap() != null && getPermission() != null) {
            getToolbarWrap().getTitleView().setText(getPermission().getTitle());
        }


    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mInputView.setOnSubmitContentListener(onSubmitContentListener);
    }


    /**
     * The request is also passed as the callback argument, so the arg seen in the onLoading,
     * onMtopSuccess and onMtopError callbacks is that same request.
     */
    protected void requestMtop(BaseMtopRequest request) {
        AppMtopHelper.asyncRequest(request, this, request);
    }


    /**
     * Forwards submit and clear events from the input view to the fragment's overridable methods.
     */
    private ScanInputView.OnSubmitContentListener onSubmitContentListener = new ScanInputView.OnSubmitContentListener() {
        @Override
        public void onSubmit(String barCode) {
            ZFBBaseScanFragment.this.onSubmit(barCode);
        }

        @Override
        public void onClear() {
            ZFBBaseScanFragment.this.onClearSubmit();
        }
    };

    /**
     * Null or whitespace-only input is dropped before tracking. Otherwise the raw text is tracked,
     * the trimmed code is checked against the previous accepted one, stored, and only then passed
     * to onRequestSubmit.
     */
    protected void onSubmit(String barCode) {
        if (barCode == null) {
            return;
        }
        String trimmedBarCode = barCode.trim();
        if (trimmedBarCode.length() < 1) {
            return;
        }

        // the raw input is tracked, the trimmed code is submitted
        trackBarcodeInput(barCode);

        // The check uses the previously stored code, so it must run before setBarCode overwrites
        // it.
        boolean isAllowSubmit = isAllowSubmit(trimmedBarCode, getBarCode());
        if (isAllowSubmit) {
            setBarCode(trimmedBarCode);
            onRequestSubmit(trimmedBarCode);
        }
    }

    /**
     * Records one tracker event per submission, naming it by input mode. When no distribution
     * center is selected, site id 0 and a blank name are sent.
     */
    private void trackBarcodeInput(String barCode){
        String paramName = "barcode_input_by_laser";
        if (isHandyMode){
            paramName = "barcode_input_by_hand";
        }
        DistCenter distCenter = UserManager.getSelectDistCenter();
        long siteId = 0;
        String siteName = "";
        if (distCenter != null) {
            siteId = distCenter.getId();
            siteName = distCenter.getName();
        }
        Tracker.getInstance().event(new NodeEvent(paramName).addParam("bar_code", barCode)
        .addParam("site_id", siteId).addParam("site_name", siteName));
        // Resetting here means a later laser scan is reported as laser input until the keyboard
        // shows again.
        isHandyMode = false ;
    }

    protected abstract void onRequestSubmit(String barCode);

    protected abstract void onClearSubmit();

    /**
     * Rejects only the same code repeated within 150 ms. For example, "A" accepted at 1000 ms, "A"
     * at 1100 ms is rejected (100 < 150), "B" at 1100 ms is accepted, and "A" at 1160 ms is
     * accepted. A first submission is never rejected, because the stored code is null.
     */
    protected boolean isAllowSubmit(String barCode, String lastBarCode) {
        long timeNow = System.currentTimeMillis();
        if ((timeNow - this.mLastRequestSubmitTime) < SCAN_REPEAT_MIN_DURATION) {
            if (barCode.equals(lastBarCode)) {
                return false;
            }
        }
        // The timestamp moves only on acceptance, so rejected repeats do not extend the window.
        this.mLastRequestSubmitTime = timeNow;
        return true;
    }


    protected void setBarCode(String barCode) {
        this.mBarCode = barCode;
    }

    protected String getBarCode() {
        return this.mBarCode;
    }

    @Override
    public void onLoading(BaseMtopRequest mtopRequest, Object arg) {
        if (!isValidView()) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void onLoaded(BaseMtopRequest mtopRequest, Object arg) {
        if (!isValidView()) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading view and restores the success colours; it does not call setSuccessMode, so
     * no success text or sound is produced here.
     */
    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest mtopRequest, Object arg) {
        if (!isValidView()) {
            return;
        }
        onLoaded(mtopRequest, arg);
        setSuccessViewState(response);
    }

    /**
     * Callbacks that arrive while the fragment is detached or paused are ignored entirely,
     * including the loading-view change.
     */
    protected boolean isValidView() {
        if (!isAdded()) {
            return false;
        }
        if (!isResumed()) {
            return false;
        }
        return true;
    }

    /**
     * After hiding the loading view, a subclass can claim a warning or error through
     * isInterceptWarn or isInterceptError; if neither does, the default mode shows the message.
     */
    @Override
    public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest mtopRequest, Throwable e, Object arg) {
        if (!isValidView()) {
            return;
        }
        onLoaded(mtopRequest, arg);
        if (!isResumed()) {
            return;
        }
        // Only an MtopException carries a return code; any other throwable just hides the loading
        // view.
        if (e != null && e instanceof AppMtopHelper.MtopException) {
            AppMtopHelper.MtopException me = (AppMtopHelper.MtopException) e;
            String retCode = me.getRetCode();
            String errmsg = me.getErrorMsg();
            if (!StringUtils.isBlank(retCode) && retCode.startsWith(PERFIX_WARN)) {
                if(!isInterceptWarn(retCode, errmsg, arg)) {
                    setWarnMode(retCode, errmsg);
                }
            } else {
                if(!isInterceptError(retCode, errmsg, arg)) {
                    setErrorMode(retCode, errmsg);
                }
            }
        }
    }

    /**
     * Returning true skips setWarnMode, so the subclass handles the warning itself.
     */
    protected boolean isInterceptWarn(String code, String msg, Object arg) {
        return false;
    }

    /**
     * Returning true skips setErrorMode, so the subclass handles the error itself.
     */
    protected boolean isInterceptError(String code, String msg, Object arg) {
        return false;
    }


    protected void setSuccessText(BaseMtopResponse response) {

    }

    /**
     * Runs in this order: text, colours, sound. Unlike warn and error modes, it queues no recovery
     * message.
     */
    protected void setSuccessMode(BaseMtopResponse response) {
        setSuccessText(response);
        setSuccessViewState(response);
        playSuccess();
    }

    /**
     * Shows the message in the title, switches to warn colours and sound, then restarts the
     * recovery timer.
     */
    protected void setWarnMode(String code, String msg) {
        setWarnText(code, msg);
        setWarnViewState(code, msg);
        playWarn();
        removeMessages(MSG_UPDATE_DEFAULT);
        sendEmptyMessageDelayed(MSG_UPDATE_DEFAULT, TIME_RECOVER);
    }

    /**
     * Same sequence as setWarnMode, using error colours and sound.
     */
    protected void setErrorMode(String code, String msg) {
        setErrorText(code, msg);
        setErrorViewState(code, msg);
        playError();
        removeMessages(MSG_UPDATE_DEFAULT);
        sendEmptyMessageDelayed(MSG_UPDATE_DEFAULT, TIME_RECOVER);
    }

    protected void setWarnText(String code, String msg) {
        setViewText(mTitleView, msg);
    }

    protected void setErrorText(String code, String msg) {
        setViewText(mTitleView, msg);
    }

    /**
     * Resets the root, the bottom bar and the toolbar to the default colours; only this state
     * recolours the toolbar background itself.
     */
    protected void setSuccessViewState(BaseMtopResponse response) {
        setViewBackgroundResource(mParentView, R.color.apk_zfb_app_zfb_scan_default);
        setViewBackgroundResource(mBottomParentView, R.color.apk_zfb_app_zfb_scan_input_default);
        if(getToolbarWrap() != null) {
            getToolbarWrap().setViewState(EnumViewState.Success);
            getToolbarWrap().getToolbar().setBackgroundResource(R.color.apk_zfb_app_zfb_scan_default);
            getToolbarWrap().getToolbarContent().setBackgroundResource(R.color.apk_zfb_app_zfb_scan_default);
        }
        setTextColor(mTitleView, R.color.apk_zfb_app_colortext1);
        setTextColor(mInputView.getInputView(), R.color.apk_zfb_app_colortext1);
    }

    /**
     * Warn is the only state that uses colortext2 for the title and input text.
     */
    protected void setWarnViewState(String code, String msg) {
        setViewBackgroundResource(mParentView, R.color.apk_zfb_app_zfb_scan_warn);
        setViewBackgroundResource(mBottomParentView, R.color.apk_zfb_app_zfb_scan_input_warn);
        if(getToolbarWrap() != null) {
            getToolbarWrap().setViewState(EnumViewState.Warn);
        }
        setTextColor(mTitleView, R.color.apk_zfb_app_colortext2);
        setTextColor(mInputView.getInputView(), R.color.apk_zfb_app_colortext2);
    }

    protected void setErrorViewState(String code, String msg) {
        setViewBackgroundResource(mParentView, R.color.app_zfb_scan_error);
        setViewBackgroundResource(mBottomParentView, R.color.apk_zfb_app_zfb_scan_input_error);
        if(getToolbarWrap() != null) {
            getToolbarWrap().setViewState(EnumViewState.Error);
        }
        setTextColor(mTitleView, R.color.apk_zfb_app_colortext1);
        setTextColor(mInputView.getInputView(), R.color.apk_zfb_app_colortext1);
    }


    protected void setTitleMessage(int msgId) {
        setViewText(mTitleView, msgId);
    }

    protected void setTitleMessage(String msg) {
        setViewText(mTitleView, msg);
    }

    /**
     * Each call notifies onScanNumChange with the new total.
     */
    protected void addScanCount() {
        mScanCount++;
        onScanNumChange(mScanCount);
    }

    protected void onScanNumChange(int scanCount) {

    }

    protected int getScanCount() {
        return mScanCount;
    }

    /**
     * For example, 0 gives the default placeholder string, 42 gives "42", and 10000 gives the
     * over-limit string formatted with 9999.
     */
    protected String getScanCountText() {
        if (mScanCount == 0) {
            return getString(R.string.apk_zfb_app_zfb_scan_default_value);
        } else if (mScanCount <= MAX_SCAN_NUM) {
            return String.valueOf(mScanCount);
        }
        return String.format(getString(R.string.apk_zfb_app_zfb_over_max_scan_num), MAX_SCAN_NUM);
    }

    @Override
    protected void handleMessage(Message msg) {
        int msgId = msg.what;
    }

    /**
     * openCamera returns at once unless setOpenCameraView(true) has been called.
     */
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    /**
     * True while the camera is closed. openCamera and closeCamera flip it, which makes repeated
     * open or close calls do nothing.
     */
    protected boolean isFirstRun = true;

    private boolean isOpenCameraView = false;

    private boolean isOpenCameraView() {
        return isOpenCameraView;
    }

    /**
     * Shows or hides the scanner layout if it exists, then opens or closes the camera; the open
     * path creates the layout on first use.
     */
    protected void setOpenCameraView(boolean isOpenCameraView) {
        this.isOpenCameraView = isOpenCameraView;
        if(isOpenCameraView()) {
            if(mZbarLayoutView != null) {
                mZbarLayoutView.setVisibility(View.VISIBLE);
            }
            openCamera();
        } else {
            if(mZbarLayoutView != null) {
                mZbarLayoutView.setVisibility(View.INVISIBLE);
            }
            closeCamera();
        }
    }

    private boolean isOpenCamera() {
        return !isFirstRun;
    }

    /**
     * Needs both the camera view enabled and the camera currently closed. It creates the scanner
     * layout if needed, then starts the camera 500 ms later.
     */
    private void openCamera() {
        if(!isOpenCameraView()) {
            return;
        }
        if (!isFirstRun) {
            return;
        }
        isFirstRun = false;

        if (!(isCreateZbarLayout() || createZbarLayout())) return;
        getZbarParentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If closeCamera ran within the 500 ms delay, this check fails and the camera is
                // not started.
                if (isOpenCamera()) {
                    initCamera();
                }
            }
        }, 500);
    }

    /**
     * Only acts if openCamera ran. The release is posted 10 ms later on the same parent view.
     */
    private void closeCamera() {
        if (isFirstRun) {
            return;
        }

        isFirstRun = true;

        if (!(isCreateZbarLayout() || createZbarLayout())) return;
        getZbarParentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        }, 10);
    }

    /**
     * A null or empty format list skips setFormats, leaving the scanner's own format setting.
     * Flash starts off and autofocus on.
     */
    protected void initCamera() {
        List<BarcodeFormat> mFormatList = getSupportFormat();
        if (mFormatList != null && !mFormatList.isEmpty()) {
            zbarScannerView.setFormats(mFormatList);
        }
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this);
        zbarScannerView.startCamera();
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);
        // Scanning is started only when it is not already running.
        if (!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
    }

    /**
     * Only CODE128 by default; subclasses override this to accept other formats.
     */
    protected List<BarcodeFormat> getSupportFormat() {
        List<BarcodeFormat> mFormatList = new ArrayList<BarcodeFormat>();
        mFormatList.add(BarcodeFormat.CODE128);
        return mFormatList;
    }

    /**
     * Scanning stops before the camera does, and the result handler is detached so no more results
     * reach this fragment.
     */
    private void releaseCamera() {
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * The scanner layout is added to the background container.
     */
    protected RelativeLayout getZbarParentView() {
        return this.mBackgroupParentView;
    }

    //region===================zbar===================
    @Override
    public boolean handleResult(Result result) {
        if (result == null || result.getContents() == null || "".equals(result.getContents().trim())) {
            return false;
        }

        String bc = result.getContents().trim();
        if (!StringUtils.isBlank(bc)) {
            onSubmit(bc);
        }
        return false;
    }

    protected View mZbarLayoutView;
    private boolean mIsFirstZbarLayout = true;
    protected ZBarScannerView zbarScannerView;
    private View zpb_sdt;

    /**
     * Inflates and attaches the scanner layout at most once. The first failure shows a toast, and
     * every later call returns false, because mIsFirstZbarLayout is already cleared.
     */
    private boolean createZbarLayout() {
        if (isCreateZbarLayout()) {
            return true;
        }
        if (!mIsFirstZbarLayout) {
            return false;
        }
        mIsFirstZbarLayout = false;
        try {
            mZbarLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_view_zfb_scan_zbar, null);
        } catch (Exception e) {
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }
        if (!isCreateZbarLayout()) {
            return false;
        }

        try {
            zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
            zpb_sdt = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
            // -1 for both sizes is MATCH_PARENT, so the scanner fills the background container.
            getZbarParentView().addView(mZbarLayoutView, new ViewGroup.LayoutParams(-1, -1));
            zpb_sdt.setOnClickListener(mOnClickListener);
        } catch (Exception e) {
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }
        return true;
    }

    private boolean isCreateZbarLayout() {
        return mZbarLayoutView != null;
    }

    /**
     * A tap on the zpb_sdt view toggles the camera flash.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == zpb_sdt) {
                zbarScannerView.toggleFlash();
            }
        }
    };




    //endregion

    @Override
    protected void onKeyboardShowed(boolean showed) {
        super.onKeyboardShowed(showed);
        if (showed){
            isHandyMode = true ;
        }
    }
}
