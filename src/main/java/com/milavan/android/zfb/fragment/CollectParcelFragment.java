/*
 * Runs the single-parcel collection page. Each scanned barcode is sent as a package request with
 * the taken action. The reply fills the waybill number, the flow, the delivery carrier and the
 * site short code shown in the right header. After a reply with data the local scan count is
 * incremented. When voice is enabled in settings, the site short code is also handed to the speech
 * engine. The usual ScanFragment hooks drive setup, per-scan requests and resets, and one
 * subscription field tracks the pending request until onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.PackageRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.PackageResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

public class CollectParcelFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView, mSiteFlowView, mDistCpView;
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_collect_parcel;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) contentView.findViewById(R.id.catv_way_bill_num);
        mSiteFlowView = (ContentAlignTextView) contentView.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) contentView.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // The left header holds the scan count and the right header the site short code, filled
        // later by onScanNumChange and onResult.
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);

        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setFlow("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, num);
    }

    private void setFlow(String dir) {
        // The flow and carrier rows use the setDetailInfoText overload without the leading
        // boolean, unlike the waybill row.
        setDetailInfoText(mSiteFlowView, R.string.apk_zfb_scan_way_bill_dir, dir);
    }

    private void setDistCp(String cpName) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, cpName);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        Log.d("eee", barcode);
        // Hands the previous subscription to the base class before the field is overwritten by the
        // new request.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoTakeRequest(barcode)),
                mMtopTransformer,
                new ScanSubscriber<PackageResponse>(PackageResponse.class) {
                    @Override
                    protected void onResult(PackageResponse response) {
                        // A reply without data neither updates the rows nor increments the scan
                        // count.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        PackageResponse.Data data = response.getData();

                        setWayBillNum(data.getPackageNo());
                        setFlow(data.getFlowText());
                        setDistCp(data.getDeliveryCpName());
                        setRightContent(data.getSiteShortCode());
                        // The counter goes up only after a reply with data. Of the three scan
                        // pages, only this one calls addScanCount.
                        addScanCount();

                        // With voice on, the success text is set and the site short code goes to
                        // the speech engine; with voice off, plain success mode is used.
                        if (SettingUtil.isOpenVoice()) {
                            setSuccessModeText(R.string.common_scan_success);
                            TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }

                    }
                });
    }

    private PackageRequest getDoTakeRequest(String barCode) {
        PackageRequest request = new PackageRequest();
        // Fills the common request fields with this page's permission code before setting the
        // barcode and the taken action.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        request.setAction("INLAND_OPT_TAKEN");
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // The scan number argument is ignored; the header shows the base class's formatted scan
        // count text.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_COLLECT_PARCEL;
    }

}
