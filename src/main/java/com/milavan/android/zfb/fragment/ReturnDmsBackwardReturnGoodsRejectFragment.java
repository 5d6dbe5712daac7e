/*
 * Handles the goods-reject step of a backward return: each scanned barcode is sent to the server
 * as a RETURNGOODS_REJECT operation, and the reply fills the package id, cp name and site short
 * code fields. initView sets the titles, then calls clearData and clearInputStatus. Each scan
 * reaches requestData, which builds the request in getDmsOperateMtopeRequest and subscribes with a
 * ScanSubscriber whose onResult updates the screen and the scan count. mSubscription is shared by
 * requestData and onDestroyView, and both release the previous request.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsReject;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

public class ReturnDmsBackwardReturnGoodsRejectFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;
    /**
     * Holds the latest request; it is passed to unsubscribeBeforeRequest before each new scan
     * replaces it, and to unsubscribe when the view is destroyed.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_return_goods_reject;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        mWayBillNumView = (ContentAlignTextView)contentView.findViewById(R.id.catv_way_bill_num);
        mDistCpView = (ContentAlignTextView)contentView.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);

        // The fields are emptied before the input mode is set, so the screen starts out prompting
        // for a waybill number with nothing shown.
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
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNumWithSupplement){
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNumWithSupplement);
    }

    private void setDistCp(String distCp){
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);

        // The earlier subscription is handed off before the field is overwritten; once the field
        // is reassigned, the old subscription can no longer be reached from here.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(barCode)), mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardReturnGoodsReject>(DoReturnDmsBackwardReturnGoodsReject.class){
            @Override
            protected void onResult(DoReturnDmsBackwardReturnGoodsReject data) {
                // A missing response or body ends handling silently: no field changes, the scan
                // count stays the same and no success mode is set.
                if(data ==null || data.getData() == null){
                    return;
                }

                DoReturnDmsBackwardReturnGoodsReject.Data realData = data.getData();

                setWayBillNum(realData.getUpPackageId());
                setDistCp(realData.getCpName());
                setRightContent(realData.getSiteShortCode());

                addScanCount();

                // With voice enabled, the site short code is read out character by character and
                // only the success text is set; otherwise setSuccessMode handles the success
                // state.
                if(SettingUtil.isOpenVoice()){
                    TtsEngine.instance().playTextPerChar(data.getData().getSiteShortCode());
                    setSuccessModeText(R.string.common_scan_success);
                }else{
                    setSuccessMode(R.string.common_scan_success);
                }
            }

            private void showError(String msg){
                setErrorMode(msg);
            }

            private void showWarnText(String msg){
                setWarningModeText(msg);
            }

            private void showWarn(String msg){
                setWarningMode(msg);
            }

        });

    }

    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String barCode){
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        DmsOperateParamRequest data = new DmsOperateParamRequest();
        // The operation name is what sets this request apart; the sign screen builds the same
        // request with RETURNGOODS_SIGN.
        data.setOperateAction("RETURNGOODS_REJECT");
        data.setBarcode(barCode);

        // The action and barcode are serialized with fastjson into one JSON string and carried in
        // the request's data field.
        request.setData(JSON.toJSONString(data));

        return request;
    }

    @Override
    protected void onScanNumChange(int scanCount) {
        // The scanCount argument is not used; the displayed text comes from getScanCountText.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT;
    }
}
