/*
 * Scans boxes into one pallet batch of an allot handover load order. The load order, batch and
 * handover type arrive as fragment arguments. loadData then fetches the batch's current counts
 * with GetBatchForHandoverRequest, and each submitted scan sends a DoAllotHandoverRequest built
 * from the same shipper, load order and batch codes. Both responses arrive in onMtopSuccess, which
 * stores them and calls updateView to refresh the total and scanned box counts. Leaving goes
 * through popBackStack or onBackPressed, which either leave directly or show an exit confirmation
 * whose yes button sets mIsClose before leaving again.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetBatchForHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetBatchForHandoverResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * @desc 调拨交接-扫描fragment
 */

public class AllotLoadBoxScanFragment extends ZFBDefaultScanFragment {
    /**
     * Argument keys read by parseArguments: a caller puts the load order item and batch item as
     * Parcelables and the handover type as an int.
     */
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_BATCH = "key_batch";
    public static final String KEY_TYPE = "key_type";

    private DoAllotHandoverLoadOrderResponse.LoadOrderItem mOrderItem;
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem mBatchItem;
    /**
     * Handover type copied into every DoAllotHandoverRequest; it stays 0 when KEY_TYPE is absent.
     */
    private int mType;

    /**
     * Latest handover response and latest refresh data; updateView prefers mResponse, then
     * mRefreshData, then the counts carried in mBatchItem.
     */
    private DoAllotHandoverResponse mResponse;
    private GetBatchForHandoverResponse.Data mRefreshData;
    /**
     * Set only after the user confirms the exit dialog, so the following popBackStack call passes
     * the check instead of showing the dialog again.
     */
    private boolean mIsClose = false;

    /**
     * Request code that ties the exit dialog's answer back to this listener; a yes with any other
     * code does nothing.
     */
    private static final int REQUEST_EXIT = 99;
    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestCode) {
            if (requestCode == REQUEST_EXIT){
                mIsClose = true;
                popBackStack();
            }
        }

        @Override
        public void onClickNo(int requestCode) {

        }
    };

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // Each key is read only when present, so a missing argument leaves the field null or 0,
        // and the request builders then skip that code.
        if (arguments != null && arguments.containsKey(KEY_ORDER)){
            mOrderItem = arguments.getParcelable(KEY_ORDER);
        }

        if (arguments != null && arguments.containsKey(KEY_BATCH)){
            mBatchItem = arguments.getParcelable(KEY_BATCH);
        }

        if (arguments != null && arguments.containsKey(KEY_TYPE)){
            mType = arguments.getInt(KEY_TYPE);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // 设置文字
        getOneMessageLayout().setLeftTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_totalbox);
        getOneMessageLayout().setRightTitle(R.string.apk_zfb_app_zfb_scan_allot_handover_scanned);

        getOneMessageLayout().setVisibility(View.VISIBLE);
        getOneMessageLayout().setTitleVisibility(View.GONE);

        getTwoMessageLayout().setVisibility(View.GONE);
        getSwitchLayout().setVisibility(View.GONE);

        getInfoView().setVisibility(View.VISIBLE);
        getInfoView().setText(getBatchText());

        // The toolbar wrap may be absent, so the finish button is only shown and wired when it
        // exists; its click goes through popBackStack and the same exit check.
        if (getToolbarWrap() != null){
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText("完成");
        }

        updateTitle();
        // Runs before any request returns, so the first counts shown come from mBatchItem.
        updateView();
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);
        if (getToolbarWrap() != null){
            getToolbarWrap().getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
        }
    }

    private void updateTitle(){
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_box_sub_title);
    }

    /**
     * Builds the pallet label, e.g. batch code "B01" gives "托盘号 B01"; without a batch item only
     * the prefix remains.
     */
    private String getBatchText(){
        StringBuilder sb = new StringBuilder();
        sb.append("托盘号 ");
        if (mBatchItem != null){
            sb.append(mBatchItem.getBatchCode());
        }
        return sb.toString();
    }

    @Override
    protected void onRequestSubmit(String text) {
        requestHandover(text);
    }

    @Override
    protected void onClearSubmit() {

    }

    /**
     * After the base load, fetch the batch's current counts so the screen reflects earlier scans
     * rather than only the passed-in item.
     */
    @Override
    protected void loadData() {
        super.loadData();
        requestRefreshData();
    }

    private void requestRefreshData(){
        requestMtop(getFreshRequest());
    }

    private GetBatchForHandoverRequest getFreshRequest(){
        // Without a permission there is no code for the request constructor, so null is returned
        // and no field is set.
        if (getPermission() == null){
            return null;
        }

        GetBatchForHandoverRequest request = new GetBatchForHandoverRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null){
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }

        if (mOrderItem != null){
            request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        }

        if (mBatchItem != null){
            request.setBatchCode(mBatchItem.getBatchCode());
        }
        return request;
    }

    @Override
    protected boolean isInterceptError(String code, String message, Object tag) {
        return isRefreshData(tag);
    }

    @Override
    protected boolean isInterceptWarn(String code, String message, Object tag) {
        return isRefreshData(tag);
    }

    /**
     * True only for tags that are GetBatchForHandoverRequest instances, so the two intercept hooks
     * above report errors and warnings from the count refresh as intercepted, while those from
     * handover submissions are not.
     */
    protected boolean isRefreshData(Object tag){
        if (tag instanceof GetBatchForHandoverRequest){
            return true;
        }

        return false;
    }

    private void requestHandover(String code){
        requestMtop(getHandoverRequest(code));
    }

    /**
     * Sets the same shipper, load order and batch codes as getFreshRequest, plus the handover
     * type; the scanned text becomes the box code only when the request reports isBox() for that
     * type, otherwise it is not sent.
     */
    private DoAllotHandoverRequest getHandoverRequest(String code){
        DoAllotHandoverRequest req = new DoAllotHandoverRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null){
            req.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        if (mOrderItem != null){
            req.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        }
        if (mBatchItem != null){
            req.setBatchCode(mBatchItem.getBatchCode());
        }
        req.setHandoverType(mType);
        if (req.isBox()){
            req.setBoxCode(code);
        }
        return req;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse data, BaseMtopRequest request, Object tag) {
        super.onMtopSuccess(data, request, tag);

        // Stops when the view is no longer valid, so a response that arrives after the view is
        // gone does not touch its widgets.
        if (!isValidView()) {
            return;
        }

        updateTitle();
        // A handover result goes through setSuccessMode, while the refresh result only stores its
        // Data and sets the success text and state; both end in updateView.
        if (data instanceof DoAllotHandoverResponse){
            mResponse = (DoAllotHandoverResponse) data;
            setSuccessMode(data);
        } else if (data instanceof GetBatchForHandoverResponse) {
            mRefreshData = ((GetBatchForHandoverResponse.Data)(data.getData()));
            setSuccessText(data);
            setSuccessViewState(data);
        }

        updateView();
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
    }

    /**
     * For example, a handover response with total 20 and scanned 7 shows "20" on the left and "7"
     * on the right, even if mRefreshData holds older numbers.
     */
    private void updateView(){
        if (mResponse != null){
            getOneMessageLayout().setLeftMessage(""+mResponse.getData().getTotalBox());
            getOneMessageLayout().setRightMessage(""+mResponse.getData().getScannedBox());
        } else if (mRefreshData != null){
            getOneMessageLayout().setLeftMessage(""+mRefreshData.getTotalBox());
            getOneMessageLayout().setRightMessage(""+mRefreshData.getScannedBox());
        } else if (mBatchItem != null){
            getOneMessageLayout().setLeftMessage(""+mBatchItem.getTotalBox());
            getOneMessageLayout().setRightMessage(""+mBatchItem.getScannedBox());
        }
    }

    @Override
    public void popBackStack() {
        // Leaves directly when scanning is finished or the user already confirmed; otherwise shows
        // the exit dialog and stays on this screen.
        if (isScanFinished() || mIsClose){
            super.popBackStack();
        } else {
            showConfirmDlg("退出提醒", getDialogMessage(), "确认", "取消", onConfirmClickListener, REQUEST_EXIT);
            return;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same check as popBackStack; returning true after showing the dialog marks the back press
        // as handled, so the screen stays.
        if (isScanFinished() || mIsClose){
            return super.onBackPressed();
        } else {
            showConfirmDlg("退出提醒", getDialogMessage(), "确认", "取消", onConfirmClickListener, REQUEST_EXIT);
            return true;
        }
    }

    /**
     * Counts come from mResponse first, then mBatchItem, else 0; e.g. 4 of 10 scanned puts "4/10"
     * into the exit message.
     */
    private String getDialogMessage(){
        long total = 0;
        long scan = 0;
        if (mResponse != null){
            total = mResponse.getData().getTotalBox();
            scan = mResponse.getData().getScannedBox();
        } else if (mBatchItem != null){
            total = mBatchItem.getTotalBox();
            scan = mBatchItem.getScannedBox();
        }

        return String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_exit_message), scan+"/"+total);
    }

    private boolean isScanFinished(){
        return true;
    }
}
