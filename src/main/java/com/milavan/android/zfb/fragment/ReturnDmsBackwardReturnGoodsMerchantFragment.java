/*
 * Sends each scanned barcode to the server as a RETURNGOODS_SEND_MERCHANT operation and shows the
 * returned package id, carrier and site short code, counting successful scans. requestData builds
 * the request through getDmsOperateMtopeRequest and hands the reply to a ScanSubscriber. A normal
 * result fills the fields and marks success. Replies coded FAIL_BIZ_WARN_ fill the same fields but
 * show a warning without counting the scan, and any other failure shows an error. With voice
 * enabled, the site short code is also spoken.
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsMerchant;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 退货发往商家
 */
public class ReturnDmsBackwardReturnGoodsMerchantFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;

    /**
     * Subscription of the latest request; it is released in onDestroyView.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_return_goods_merchant;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        mWayBillNumView = (ContentAlignTextView) contentView.findViewById(R.id.catv_way_bill_num);
        mDistCpView = (ContentAlignTextView) contentView.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);

        // Starts with empty summary fields and the input in waybill-number mode.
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

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setDistCp(String cpName) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, cpName);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // Ends the earlier request's subscription before mSubscription is replaced.
        unsubscribeBeforeRequest(mSubscription);
        DmsOperateMtopParamRequest dmsRequest =  getDmsOperateMtopeRequest(content);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(dmsRequest), mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardReturnGoodsMerchant>(DoReturnDmsBackwardReturnGoodsMerchant.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardReturnGoodsMerchant doReturn) {
                        if (doReturn == null || doReturn.getData() == null) {
                            return;
                        }
                        DoReturnDmsBackwardReturnGoodsMerchant.Data data = doReturn.getData();
                        setWayBillNum(data.getUpPackageId());
                        setDistCp(data.getCpName());
                        setRightContent(data.getSiteShortCode());
                        // Only this success branch increments the scan count; warnings handled in
                        // onError leave it unchanged.
                        addScanCount();
                        // With voice on, the site short code is read out character by character
                        // and the text-only success mode is used.
                        if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(doReturn.getData().getSiteShortCode());
                            setSuccessModeText(R.string.common_scan_success);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }

                    @Override
                    public boolean isParseException(MtopResponse response) {
                        // Warning codes return true whatever the superclass decides. onError
                        // recognises the same prefix and handles these replies as warnings.
                        if (response != null && !StringUtils.isBlank(response.getRetCode()) && response.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that arrive while the page is not resumed are dropped without any
                        // message.
                        if (!isResumed()) {
                            return;
                        }
                        if (e == null || !(e instanceof MtopMgr.MtopException)) {
                            return;
                        }
                        MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                        // When onRequestError handles the response, nothing more is shown.
                        if (onRequestError(exception.getMtopResponse())) {
                            return;
                        }
                        String retCode = exception.getRetCode();
                        // A warning reply fills the fields from its parsed body and then shows the
                        // error message as a warning. With voice on, the text-only warning mode is
                        // used and the site short code is spoken.
                        if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                            // If there is no MtopResponse, or the response lacks parsed data, no
                            // message is shown at all for a warning code.
                            if (exception.getMtopResponse() != null) {
                                DoReturnDmsBackwardReturnGoodsMerchant result = (DoReturnDmsBackwardReturnGoodsMerchant) exception.getResponse();
                                if (result == null || result.getData() == null) {
                                    return;
                                }
                                DoReturnDmsBackwardReturnGoodsMerchant.Data data = result.getData();
                                setWayBillNum(data.getUpPackageId());
                                setDistCp(data.getCpName());
                                setRightContent(data.getSiteShortCode());
                                if (SettingUtil.isOpenVoice()) {
                                    showWarnText(exception.getErrorMsg());
                                    TtsEngine.instance().playTextPerChar(result.getData().getSiteShortCode());
                                } else {
                                    showWarn(exception.getErrorMsg());
                                }
                            }
                        } else {
                            showError(exception.getErrorMsg());
                        }
                    }

                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    private void showWarnText(String msg) {
                        setWarningModeText(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }

                });
    }

    /**
     * Fills the request with this page's permission code, then serialises action
     * RETURNGOODS_SEND_MERCHANT and the barcode to JSON. No business type is ever sent from this
     * page.
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String content) {

        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("RETURNGOODS_SEND_MERCHANT");
        data.setBarcode(content);
        request.setData(JSON.toJSONString(data));
        return request;
    }

    /**
     * 设置界面扫描数目
     */
    @Override
    protected void onScanNumChange(int num) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // Also supplies the permission code that fillRequest puts into each request.
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT;
    }
}
