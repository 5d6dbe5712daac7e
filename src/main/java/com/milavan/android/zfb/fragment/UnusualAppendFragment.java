/*
 * Scan screen that manually assigns a site code to a package. A scanned barcode reaches
 * requestData, which sends a PackageRequest with a fixed action. The response fills the waybill
 * number, waybill flow, site short code and distribution direction rows, and the screen switches
 * to success mode. With voice enabled in settings, the site short code is also spoken character by
 * character. initView and clearData reset all four rows to empty.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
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

public class UnusualAppendFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNum;
    private ContentAlignTextView mWayBillFlow;
    private ContentAlignTextView mSiteCodeView;
    private ContentAlignTextView mDistDirView;

    private String mSetPkgNum;

    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_unusual_append;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mWayBillNum = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
        mWayBillFlow = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_flow);
        mSiteCodeView = (ContentAlignTextView) root.findViewById(R.id.catv_flow);
        mDistDirView = (ContentAlignTextView) root.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        showScanInfoHeader(false);
        // Starts with empty detail rows and the input prompt set for a waybill number.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending package request when the view is torn down.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        setWayBillNum("");
        setWayBillFlow("");
        setSiteCode("");
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNum) {
        // Only the waybill row passes the extra leading true to setDetailInfoText.
        setDetailInfoText(true, mWayBillNum, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setWayBillFlow(String flow) {
        setDetailInfoText(mWayBillFlow, R.string.apk_zfb_scan_way_bill_dir, flow);
    }

    private void setSiteCode(String code) {
        setDetailInfoText(mSiteCodeView, R.string.apk_zfb_scan_site_code, code);
    }

    private void setDistDir(String dir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, dir);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_APPEND;
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Any earlier subscription is handed to unsubscribeBeforeRequest first, so mSubscription
        // tracks only the latest scan's request.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRequest(barcode)), mMtopTransformer,
                new ScanSubscriber<PackageResponse>(PackageResponse.class) {
                    @Override
                    protected void onResult(PackageResponse packageResponse) {
                        PackageResponse.Data data = packageResponse.getData();
                        // The waybill row shows the scanned barcode from getBarCode(), not a value
                        // from the response.
                        setWayBillNum(getBarCode());
                        setWayBillFlow(data.getWaybillFlowCode());
                        setSiteCode(data.getSiteShortCode());
                        setDistDir(data.getFlowText());
                        // With voice on, the short code is spoken and setSuccessModeText is used;
                        // with voice off, setSuccessMode is used instead.
                        if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(packageResponse.getData()
                                    .getSiteShortCode());
                            setSuccessModeText(R.string.common_scan_success);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }
                });

    }

    private PackageRequest getRequest(String barcode) {
        PackageRequest request = new PackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // Each request carries this fixed action together with the scanned barcode and the page's
        // permission code.
        request.setAction("INLAND_OPT_MANUAL_ADD_SITE_CODE");
        request.setBarcode(barcode);
        return request;
    }


}
