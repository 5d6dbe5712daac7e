/*
 * Runs a batch collection scan page. Each scanned barcode is sent as a big-bag request with the
 * batch-taken action, and the reply fills the bag number, the flow text and a package count in the
 * header. ScanFragment drives the flow: findView then initView on setup, requestData for each
 * scan, and clearData with clearInputStatus to reset. One subscription field holds the request in
 * flight; it is handed back before each new request and released in onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.BigBagRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.BigBagResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

public class CollectParcelBatchFragment extends ScanFragment {

    private ContentAlignTextView mSetPkgNumView,mSetPkgFlowView;
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_collect_parcel_batch;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView)contentView.findViewById(R.id.catv_set_pkg_num);
        mSetPkgFlowView = (ContentAlignTextView)contentView.findViewById(R.id.catv_set_flow);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        showHeaderInfo(true, false);
        setLeftTitle(R.string.apk_zfb_collect_parcel_batch_waybill_count);

        // Starts from an empty display, with both detail rows and the left header value blanked
        // and the prompt asking for the bag number.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pending request subscription once the views are torn down.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        setPkgFlow("");
        setPkgNum("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_collect_parcel_batch_scan_set_pag_num);
    }

    private void setPkgNum(String num) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_collect_parcel_batch_set_pag_num, num);
    }

    private void setPkgFlow(String flow) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.apk_zfb_collect_parcel_batch_set_pag_flow, flow);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Hands the previous subscription to the base class before the field is overwritten by the
        // new request.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoTakeRequest(barcode)),
                mMtopTransformer,
                new ScanSubscriber<BigBagResponse>(BigBagResponse.class) {
                    @Override
                    protected void onResult(BigBagResponse response) {
                        // A reply with no data leaves the screen as it was and does not enter
                        // success mode.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        BigBagResponse.Data data = response.getData();
                        // The header count comes from the server's package amount, not the local
                        // scan counter; an amount of 12 shows "12".
                        setLeftContent(String.valueOf(data.getPackageAmount().intValue()));
                        setPkgNum(data.getBigBagNo());
                        setPkgFlow(data.getFlowText());
                        setSuccessMode(R.string.common_scan_success);
                    }
                });
    }

    private BigBagRequest getDoTakeRequest(String barCode) {
        BigBagRequest request = new BigBagRequest();
        // Fills the common request fields with this page's permission code, then sets the scanned
        // barcode and the batch-taken action.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        request.setAction("INLAND_OPT_BATCH_TAKEN");
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // The scan number argument is ignored; the header shows the base class's formatted scan
        // count text instead.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // This value's code is written into every request built by getDoTakeRequest.
        return PermissionManager.Permission.PAGE_COLLECT_PARCEL_BATCH;
    }

}
