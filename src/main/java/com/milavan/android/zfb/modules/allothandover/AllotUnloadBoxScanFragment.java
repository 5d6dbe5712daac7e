/*
 * Runs the unload-by-box scan screen for one dispatch order. Arguments supply the order code and,
 * optionally, starting counts. Each scanned barcode is sent as a box request, and the toolbar's
 * right button submits the whole order. Every request carries the permission code, the order code
 * and, when AllotHandoverDataManager holds ware info, its shipper code. Successful box and refresh
 * responses write the total and scanned counts into mContentMessage. Any other successful
 * response, such as the submit, triggers a refresh that pulls the latest counts. An error or warn
 * code containing ERROR_TRY opens a retry dialog whose confirm button resends the submit.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadBoxRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadSubmitRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetLoadForUnloadRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadBoxResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForUnloadResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * @desc  卸车扫描包裹
 * 
 */

public class AllotUnloadBoxScanFragment extends ZFBBaseScanFragment {

    /**
     * 子标题，展示单号
     */
    private TextView mSubTitleView;
    /**
     * 数据展示
     */
    private ScanMessageLayout mContentMessage;


    /**
     * 单号
     */
    private String mOrderCode;
    /**
     * Argument key for the dispatch order code. Without it mOrderCode stays null, so the subtitle
     * reads 派车单null and every request carries a null order code.
     */
    public static final String KEY_ORDER = "key_order";

    /**
     * Starting counts taken from the arguments and read only in initView. When absent, no counts
     * are set until the first response arrives.
     */
    private DoAllotHandoverUnloadOrderResponse.Data mOrderData;
    /**
     * Argument key for the starting counts. The stored Parcelable must be a
     * DoAllotHandoverUnloadOrderResponse.Data, or the cast in parseArguments throws
     * ClassCastException.
     */
    public static final String KEY_DATA = "key_data";

    /**
     * Matched as a substring anywhere in an error or warn code, so a code such as
     * FAIL_BIZ_RETRY_TIMEOUT also opens the retry dialog.
     */
    public static final String ERROR_TRY = "FAIL_BIZ_RETRY_";
    /**
     * Passed to the retry dialog and checked again in onClickYes, so only this dialog's confirm
     * resends the submit.
     */
    public static final int REQUEST_TRY = 10203;

    /**
     * Each key is checked on its own, so the order code and the starting counts can arrive
     * independently. A null bundle leaves both fields null.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null && bundle.containsKey(KEY_ORDER)) {
            mOrderCode = bundle.getString(KEY_ORDER);
        }
        if (bundle != null && bundle.containsKey(KEY_DATA)) {
            mOrderData = (DoAllotHandoverUnloadOrderResponse.Data) (bundle.getParcelable(KEY_DATA));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover_batch_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSubTitleView = (TextView) view.findViewById(R.id.app_zfb_scan_content_sub_title);
        mContentMessage = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_one);

        mContentMessage.setSingleState(false);
        // The toolbar may be absent. When present, its right view is shown and labelled as the
        // submit button, and registerView attaches the click listener to it.
        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText(R.string.apk_zfb_app_zfb_submit);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        updateTitle();
        mSubTitleView.setText("派车单" + mOrderCode);

        // The layout shows two columns. The left column receives getAmount and the right column
        // receives getScannedAmount, from updateMessage or setSuccessMode.
        mContentMessage.setTitleVisibility(View.GONE);
        mContentMessage.setLeftTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_sumbit);
        mContentMessage.setRightTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_scanned);
        // Shows the argument counts at once, before the refresh request issued by loadData
        // returns.
        if (mOrderData != null) {
            updateMessage(mOrderData);
        }
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_unloadbox_title);
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestRefreshData();
    }

    private void requestRefreshData() {
        requestMtop(getFreshRequest());
    }

    /**
     * The shipper code is set only when ware info exists; otherwise the request goes out without
     * it.
     */
    private GetLoadForUnloadRequest getFreshRequest() {
        GetLoadForUnloadRequest request = new GetLoadForUnloadRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        return request;
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(mOnClickCompeletedListener);
        }
    }

    /**
     * Sends the order-level submit, not a box scan. Its success reaches the last branch of
     * setSuccessMode, which refreshes the counts.
     */
    private View.OnClickListener mOnClickCompeletedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSubmit();
        }
    };

    @Override
    protected void onClearSubmit() {
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    /**
     * Each scanned barcode is sent as a box code under the current mOrderCode.
     */
    @Override
    protected void onRequestSubmit(String barcode) {
        requestBox(barcode);
    }

    private void requestSubmit() {
        requestMtop(getSubmitRequest());
    }

    private DoAllotHandoverUnloadSubmitRequest getSubmitRequest() {
        DoAllotHandoverUnloadSubmitRequest request = new DoAllotHandoverUnloadSubmitRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        return request;
    }

    private void requestBox(String barcode) {
        requestMtop(getCancelRequest(barcode));
    }

    /**
     * Builds the per-box unload request with the same shipper and order fields as the other
     * requests, plus the scanned box code.
     */
    private DoAllotHandoverUnloadBoxRequest getCancelRequest(String boxCode) {
        DoAllotHandoverUnloadBoxRequest request = new DoAllotHandoverUnloadBoxRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        request.setBoxCode(boxCode);
        return request;
    }

    /**
     * Returns true only when the failed request is the count refresh; box and submit failures
     * return false.
     */
    @Override
    protected boolean isInterceptError(String code, String msg, Object request) {
        return isRefreshData(request);
    }

    @Override
    protected boolean isInterceptWarn(String code, String msg, Object request) {
        return isRefreshData(request);
    }

    protected boolean isRefreshData(Object request) {
        return (request instanceof GetLoadForUnloadRequest);
    }

    /**
     * The base handling always runs first. The title and counts are touched only while isValidView
     * reports true.
     */
    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request,
                              Object extra) {
        super.onMtopSuccess(response, request, extra);
        if (isValidView() == false) {
            return;
        }
        updateTitle();
        setSuccessMode(response);
    }

    @Override
    protected void setSuccessMode(BaseMtopResponse response) {

        // Box response: the base success handling runs, then the counts update from the response.
        // For example, amount 30 and scannedAmount 12 display as 30 and 12.
        if (response instanceof DoAllotHandoverUnloadBoxResponse) {
            super.setSuccessMode(response);

            DoAllotHandoverUnloadBoxResponse.Data result =
                    (DoAllotHandoverUnloadBoxResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + result.getAmount());
            mContentMessage.setRightMessage("" + result.getScannedAmount());

        } else if (response instanceof GetLoadForUnloadResponse) {
            GetLoadForUnloadResponse.Data result
                    = (GetLoadForUnloadResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + result.getAmount());
            mContentMessage.setRightMessage("" + result.getScannedAmount());

        } else {
            // 状态统一判断,非刷新操作
            super.setSuccessMode(response);

            // 刷新最新状态
            requestRefreshData();
        }


    }

    /**
     * Same two-column update as setSuccessMode, fed from the argument data.
     */
    private void updateMessage(DoAllotHandoverUnloadOrderResponse.Data result) {
        mContentMessage.setLeftMessage("" + result.getAmount());
        mContentMessage.setRightMessage("" + result.getScannedAmount());
    }


    /**
     * Each view-state override runs the base behaviour first, then sets the same state on
     * mContentMessage so the count panel matches.
     */
    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        mContentMessage.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String code, String msg) {
        super.setWarnViewState(code, msg);
        mContentMessage.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String code, String msg) {
        super.setErrorViewState(code, msg);
        mContentMessage.setViewState(EnumViewState.Error);
    }

    /**
     * A retryable code shows the retry dialog in place of the base error handling; any other code
     * falls through to super.
     */
    @Override
    protected void setErrorMode(String code, String msg) {
        if (tryRetry(code) == true) {
            return;
        }
        super.setErrorMode(code, msg);
    }

    /**
     * Same retry check as setErrorMode, applied to warnings.
     */
    @Override
    protected void setWarnMode(String code, String msg) {
        if (tryRetry(code) == true) {
            return;
        }
        super.setWarnMode(code, msg);
    }

    /**
     * Returns true only when the dialog was shown. A null or blank code never counts as retryable.
     * Otherwise the error sound plays and a dialog offers 重试 and 取消.
     */
    private boolean tryRetry(String code) {
        if (StringUtils.isBlank(code)) {
            return false;
        }
        if (code.contains(ERROR_TRY) == true) {
            playError();
            showConfirmDlg("任务提交失败",
                    "本次任务提交失败，请点击重试",
                    "重试", "取消", onConfirmClickListener, REQUEST_TRY);
            return true;

        }
        return false;
    }


    /**
     * Confirming resends the submit for mOrderCode, whichever request produced the retry code. 取消
     * does nothing, and the screen keeps its current state.
     */
    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {

        @Override
        public void onClickYes(int requestCode) {
            if (REQUEST_TRY == requestCode) {
                requestSubmit();
            }
        }

        @Override
        public void onClickNo(int requestCode) {

        }
    };

}
