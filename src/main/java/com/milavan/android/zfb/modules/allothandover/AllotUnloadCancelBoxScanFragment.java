/*
 * Runs the cancel-unload-by-box scan screen for one dispatch order. Arguments give the order code
 * and, optionally, the counts returned by the order-level cancel step. Each scanned barcode
 * becomes a DoAllotHandoverUnloadCancelBoxRequest, and the toolbar's right button sends
 * DoAllotHandoverUnloadCancelSubmitRequest for the whole order. All requests share the permission
 * code, mOrderCode and, when ware info exists, its shipper code. Cancel-box and refresh responses
 * update the two count columns directly. Any other success, such as the submit, triggers
 * GetLoadForCancelUnloadRequest to reload them. Codes containing ERROR_TRY turn an error or
 * warning into a retry dialog that resends the submit.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelBoxRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelSubmitRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetLoadForCancelUnloadRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelBoxResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelUnloadResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * @desc  卸车取消包裹
 * 
 */

public class AllotUnloadCancelBoxScanFragment extends ZFBBaseScanFragment {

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
     * Argument key for the dispatch order code, filled by AllotUnloadCancelOrderScanFragment from
     * its scanned barcode. If it is missing, mOrderCode is null in the subtitle and in every
     * request.
     */
    public static final String KEY_ORDER = "key_order";

    /**
     * Counts handed over by the order-level cancel screen, read once in initView. If absent, the
     * counts stay unset until a response arrives.
     */
    private DoAllotHandoverUnloadCancelOrderResponse.Data mOrderData;
    /**
     * Argument key for the starting counts. The value must be a
     * DoAllotHandoverUnloadCancelOrderResponse.Data, or the cast in parseArguments fails with
     * ClassCastException.
     */
    public static final String KEY_DATA = "key_data";

    /**
     * Checked with contains, so the marker may appear anywhere in the code; a code like
     * X_FAIL_BIZ_RETRY_1 matches.
     */
    public static final String ERROR_TRY = "FAIL_BIZ_RETRY_";
    /**
     * Identifies the retry dialog so that onClickYes acts only on its own request code.
     */
    public static final int REQUEST_TRY = 10203;

    /**
     * The two keys are read independently; with a null bundle both fields remain null.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null && bundle.containsKey(KEY_ORDER)) {
            mOrderCode = bundle.getString(KEY_ORDER);
        }
        if (bundle != null && bundle.containsKey(KEY_DATA)) {
            mOrderData = (DoAllotHandoverUnloadCancelOrderResponse.Data) (bundle.getParcelable(KEY_DATA));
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
        // When the toolbar exists, its right view becomes a visible submit button; registerView
        // adds the click handler.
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

        // Left column shows getAmount and right column shows getScannedAmount, in this method, in
        // setSuccessMode and in updateMessage alike.
        mContentMessage.setTitleVisibility(View.GONE);
        mContentMessage.setLeftTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_sumbit);
        mContentMessage.setRightTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_scanned);
        // Displays the handed-over counts without waiting for the refresh that loadData sends.
        if (mOrderData != null) {
            updateMessage(mOrderData);
        }
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_unloadbox_title);
    }


    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(mOnClickCompeletedListener);
        }
    }

    /**
     * Submits the whole order's cancellation. On success, the fallback branch of setSuccessMode
     * refreshes the counts.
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
     * A scanned barcode is taken as a box code belonging to mOrderCode.
     */
    @Override
    protected void onRequestSubmit(String barcode) {
        requestBox(barcode);
    }

    private void requestSubmit() {
        requestMtop(getSubmitRequest());
    }

    /**
     * Builds the order-level submit; the shipper code is included only when
     * AllotHandoverDataManager has ware info.
     */
    private DoAllotHandoverUnloadCancelSubmitRequest getSubmitRequest() {
        DoAllotHandoverUnloadCancelSubmitRequest request = new DoAllotHandoverUnloadCancelSubmitRequest(getPermission().getCode());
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
     * Adds the scanned box code to the common shipper and order fields.
     */
    private DoAllotHandoverUnloadCancelBoxRequest getCancelRequest(String boxCode) {
        DoAllotHandoverUnloadCancelBoxRequest request = new DoAllotHandoverUnloadCancelBoxRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        request.setBoxCode(boxCode);
        return request;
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
     * Builds the refresh request; isRefreshData recognises it by its type when errors or warnings
     * arrive.
     */
    private GetLoadForCancelUnloadRequest getFreshRequest() {
        GetLoadForCancelUnloadRequest request = new GetLoadForCancelUnloadRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request,
                              Object extra) {
        // After the base handling, nothing is updated once isValidView returns false.
        super.onMtopSuccess(response, request, extra);
        if (isValidView() == false) {
            return;
        }
        updateTitle();
        setSuccessMode(response);
    }

    @Override
    protected void setSuccessMode(BaseMtopResponse response) {

        // Cancel-box success: base success handling, then new counts. For example, amount 8 and
        // scannedAmount 3 show as 8 and 3.
        if (response instanceof DoAllotHandoverUnloadCancelBoxResponse) {
            super.setSuccessMode(response);

            DoAllotHandoverUnloadCancelBoxResponse.Data result =
                    (DoAllotHandoverUnloadCancelBoxResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + result.getAmount());
            mContentMessage.setRightMessage("" + result.getScannedAmount());

        } else if (response instanceof GetLoadForCancelUnloadResponse) {
            GetLoadForCancelUnloadResponse.Data result
                    = (GetLoadForCancelUnloadResponse.Data) response.getData();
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
     * True only for the count refresh request; cancel-box and submit failures return false.
     */
    @Override
    protected boolean isInterceptError(String code, String msg, Object request) {
        return isRefreshData(request);
    }

    @Override
    protected boolean isInterceptWarn(String code, String msg, Object request) {
        return isRefreshData(request);
    }

    /**
     * Decides by request type alone; code and message are not examined.
     */
    protected boolean isRefreshData(Object request) {
        return (request instanceof GetLoadForCancelUnloadRequest);
    }

    /**
     * Same column update as the response branches, using the data from the arguments.
     */
    private void updateMessage(DoAllotHandoverUnloadCancelOrderResponse.Data result) {
        mContentMessage.setLeftMessage("" + result.getAmount());
        mContentMessage.setRightMessage("" + result.getScannedAmount());
    }

    /**
     * Base view state first, then the matching state mirrored onto mContentMessage; the warn and
     * error overrides below follow the same order.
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
     * tryRetry runs before the base error handling, and a retryable code replaces it entirely.
     */
    @Override
    protected void setErrorMode(String code, String msg) {
        if (tryRetry(code) == true) {
            return;
        }
        super.setErrorMode(code, msg);
    }

    /**
     * Warnings go through the same retry check before the base warn handling.
     */
    @Override
    protected void setWarnMode(String code, String msg) {
        if (tryRetry(code) == true) {
            return;
        }
        super.setWarnMode(code, msg);
    }

    /**
     * Null or blank codes return false. A code containing ERROR_TRY plays the error sound, opens a
     * 重试/取消 dialog and returns true.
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
     * Confirm resends the order-level submit for mOrderCode even when a cancel-box request
     * produced the code. 取消 is a no-op.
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
