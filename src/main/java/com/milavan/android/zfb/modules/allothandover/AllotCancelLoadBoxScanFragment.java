/*
 * Drives the cancel screen for one load order. On load it queries the order's counts. Each scanned
 * code sends a cancel request; for type 3 it first asks for a box count in a dialog. The toolbar's
 * right button submits the whole cancellation. The order code and type come from the fragment
 * arguments and go into every request, with the shipper code from AllotHandoverDataManager when
 * its ware info is set. Cancel and count responses update the two counters in the message layout,
 * any other success triggers a fresh count query, and errors carrying the retry marker open a
 * dialog that re-sends the submit.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.InputDialogFragment;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverCancelRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverCancelSubmitRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetLoadForCancelHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverCancelResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelHandoverResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.common.utils.StringUtils;

public class AllotCancelLoadBoxScanFragment extends ZFBBaseScanFragment {
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_TYPE = "key_type";
    /**
     * Marker looked for anywhere inside an error code by tryRetry; a match turns the error into a
     * retry dialog instead of the normal error display.
     */
    public static final String ERROR_TRY = "FAIL_BIZ_RETRY_";

    /**
     * Request code given to the retry dialog; onConfirmClickListener acts only when the confirmed
     * dialog carries this code.
     */
    public static final int REQUEST_TRY = 10203;
    /**
     * Request code for the box-count input dialog opened by showInputDlg.
     */
    private static final int DIALOG_REQUEST_CODE_100 = 256;

    private String mOrderCode;
    /**
     * Handover type from the arguments: 1, 2 and 3 select the batch, box and box-count checks
     * below, and it is also sent in the cancel and refresh requests. It stays 0 when the argument
     * is absent, in which case updateTitle changes nothing.
     */
    private int mType;

    private TextView mSubTitleView;
    private ScanMessageLayout mContentMessage;

    /**
     * Attached to the toolbar's right view in registerView; findView makes that view visible and
     * labels it as the submit button.
     */
    private View.OnClickListener mOnClickCompeletedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSubmit();
        }
    };

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // Each key is read only if present, so a missing order code stays null and a missing type
        // stays 0.
        if (null != arguments && arguments.containsKey(KEY_ORDER)) {
            mOrderCode = arguments.getString(KEY_ORDER);
        }
        if (null != arguments && arguments.containsKey(KEY_TYPE)) {
            mType = arguments.getInt(KEY_TYPE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover_batch_cancel;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mSubTitleView = (TextView) contentView.findViewById(R.id.app_zfb_scan_content_sub_title);
        mContentMessage = (ScanMessageLayout) contentView.findViewById(R.id.app_zfb_scan_content_one);
        mContentMessage.setSingleState(false);

        // The toolbar wrapper can be null, so here and in registerView the submit button is only
        // set up when it exists.
        if (null != getToolbarWrap()) {
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText(R.string.apk_zfb_app_zfb_submit);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_cancel_batch_title);
        // The subtitle is a fixed label followed by the order code; a null order code would be
        // shown as the text null by string concatenation.
        mSubTitleView.setText("派车单" + mOrderCode);
        mContentMessage.setTitleVisibility(View.GONE);
        // Runs after the batch title is set, so type 2 replaces it with the box title while types
        // 1 and 3 keep it.
        updateTitle();
    }

    private void updateTitle() {
        if (isBox()) {
            setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_cancel_box_title);
            mContentMessage.setLeftTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_sumbit);
            mContentMessage.setRightTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_scanned);
        } else if (isBatch() || isBoxNum()) {
            setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_cancel_batch_title);
            mContentMessage.setLeftTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_sumbit);
            mContentMessage.setRightTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_scanned);
        }
    }

    public boolean isBoxNum() {
        return mType == 3;
    }

    public boolean isBatch() {
        return mType == 1;
    }

    public boolean isBox() {
        return mType == 2;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);
        if (null != getToolbarWrap()) {
            getToolbarWrap().getRightView().setOnClickListener(mOnClickCompeletedListener);
        }
    }

    protected void onClearSubmit() {
    }

    protected InputDialogFragment showInputDlg(final String code) {
        FragmentManager fragmentManager = getFragmentManager();
        // Any input dialog still showing under the same tag is dismissed first, so only one is
        // open at a time.
        InputDialogFragment f = (InputDialogFragment) fragmentManager.findFragmentByTag("InputDialogFragment");
        if (null != f) {
            f.dismiss();
        }

        final InputDialogFragment finalFragment = InputDialogFragment.newInstance(DIALOG_REQUEST_CODE_100);
        finalFragment.setOnConfirmClickListener(new ConfirmZFBDialogFragment.OnConfirmClickListener() {

            @Override
            public void onClickYes(int where) {
                Integer boxnum = finalFragment.getBoxNum();
                // A null or zero box count keeps the dialog open and shows a toast. A nonzero
                // count is attached to the cancel request, which is sent before the dialog is
                // dismissed.
                if (boxnum != null && boxnum != 0) {
                    DoAllotHandoverCancelRequest request = getCancelRequest(code);
                    request.setBoxNum(boxnum);
                    requestMtop(request);
                    finalFragment.dismiss();
                } else {
                    showToast("请输入正确箱数");
                }
            }

            @Override
            public void onClickNo(int where) {

            }
        });
        finalFragment.show(fragmentManager, "InputDialogFragment");
        return finalFragment;
    }

    @Override
    protected void onRequestSubmit(final String code) {
        // For type 3 the scan waits until a box count is entered; every other type cancels the
        // scanned code at once.
        if (isBoxNum()) {
            //弹出框
            showInputDlg(code);
        } else {
            requestBox(code);
        }
    }

    private void requestSubmit() {
        requestMtop(getSubmitRequest());
    }

    /**
     * The submit request carries only the permission, shipper and order codes, not the type or any
     * scanned code.
     */
    private DoAllotHandoverCancelSubmitRequest getSubmitRequest() {
        DoAllotHandoverCancelSubmitRequest request = new DoAllotHandoverCancelSubmitRequest(
                getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        return request;
    }

    private void requestBox(final String code) {
        requestMtop(getCancelRequest(code));
    }

    private DoAllotHandoverCancelRequest getCancelRequest(final String code) {
        DoAllotHandoverCancelRequest request = new DoAllotHandoverCancelRequest(
                getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        // The scanned code fills both the batch code and the box code fields, so one request shape
        // serves every type and the handover type tells them apart.
        request.setHandoverType(mType);
        request.setBatchCode(code);
        request.setBoxCode(code);
        return request;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Counts are fetched as soon as the fragment loads data, so the two counters show values
        // before anything is scanned.
        requestRefreshData();
    }

    private void requestRefreshData() {
        requestMtop(getFreshRequest());
    }

    private GetLoadForCancelHandoverRequest getFreshRequest() {
        GetLoadForCancelHandoverRequest request = new GetLoadForCancelHandoverRequest(
                getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mOrderCode);
        request.setHandoverType(mType);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse result, BaseMtopRequest request, Object seq) {
        super.onMtopSuccess(result, request, seq);
        // Skipped when the view is no longer valid, because every following step touches views.
        if (!isValidView()) {
            return;
        }

        updateTitle();
        setSuccessMode(result);
    }

    @Override
    protected void setSuccessMode(BaseMtopResponse response) {
        // Three cases. A cancel response gets the base success handling plus new counts. A count
        // query response only updates the counters, without the base handling. Any other response
        // type gets the base handling and then a fresh count query, whose answer lands in the
        // second case.
        if (response instanceof DoAllotHandoverCancelResponse) {
            super.setSuccessMode(response);

            DoAllotHandoverCancelResponse.Data data = (DoAllotHandoverCancelResponse.Data) response.getData();
            // Counts are turned into text by prefixing an empty string, so an amount of 12 becomes
            // "12".
            mContentMessage.setLeftMessage("" + data.getAmount());
            mContentMessage.setRightMessage("" + data.getScannedAmount());
        } else if (response instanceof GetLoadForCancelHandoverResponse) {
            GetLoadForCancelHandoverResponse.Data data = (GetLoadForCancelHandoverResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + data.getAmount());
            mContentMessage.setRightMessage("" + data.getScannedAmount());
        } else {
            super.setSuccessMode(response);
            requestRefreshData();
        }
    }

    @Override
    protected boolean isInterceptError(String errCode, String errMsg, Object seq) {
        // The seq value is tested against the count query type, so only that request's failures
        // report true here; a failed cancel or submit reports false.
        return isRefreshData(seq);
    }

    @Override
    protected boolean isInterceptWarn(String errCode, String errMsg, Object seq) {
        return isRefreshData(seq);
    }

    protected boolean isRefreshData(Object seq) {
        return seq instanceof GetLoadForCancelHandoverRequest;
    }

    @Override
    protected void setErrorMode(String errCode, String errMsg) {
        // When tryRetry shows its dialog, the base error display is skipped entirely; setWarnMode
        // below does the same for warnings.
        if (!tryRetry(errCode)) {
            super.setErrorMode(errCode, errMsg);
        }
    }

    @Override
    protected void setWarnMode(String errCode, String errMsg) {
        if (!tryRetry(errCode)) {
            super.setWarnMode(errCode, errMsg);
        }
    }

    private boolean tryRetry(String errCode) {
        // Example: an error code of FAIL_BIZ_RETRY_1 contains the marker and opens the dialog. A
        // null or blank code, or one without the marker, returns false and falls back to the base
        // handling.
        if (StringUtils.isBlank(errCode) || !errCode.contains(ERROR_TRY)) {
            return false;
        }
        playError();
        showConfirmDlg("任务提交失败", "本次任务提交失败，请点击重试", "重试", "取消", onConfirmClickListener,
                REQUEST_TRY);

        return true;
    }

    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int where) {
            if (where == REQUEST_TRY) {
                // Retrying always re-sends the whole-order submit request, whichever request
                // produced the error.
                requestSubmit();
            }
        }

        @Override
        public void onClickNo(int where) {
        }

    };

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        // Each view-state override keeps the base behaviour and mirrors the same state onto the
        // message layout.
        mContentMessage.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String errCode, String errMsg) {
        super.setWarnViewState(errCode, errMsg);
        mContentMessage.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String errCode, String errMsg) {
        super.setErrorViewState(errCode, errMsg);
        mContentMessage.setViewState(EnumViewState.Error);
    }

}
