/*
 * Handles the goods-sign step of a backward return: each scanned barcode is sent as a
 * RETURNGOODS_SIGN operation, and the reply fills the package id, cp name and site short code
 * fields. The flow matches the reject screen, except that the subscriber also handles business
 * warnings. isParseException marks any return code starting with FAIL_BIZ_WARN_ as parseable, so
 * the exception reaching onError carries a typed response. onError then shows that response's data
 * with a warning instead of a plain error. mSubscription is shared by requestData and
 * onDestroyView, and both release the previous request.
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsSign;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReturnDmsBackwardReturnGoodsSignFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;
    /**
     * Holds the latest request; it is released before each new scan replaces it and when the view
     * is destroyed.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_return_goods_sign;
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

        // Releasing before reassignment means this field only ever tracks the request for the
        // newest barcode.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(barCode)), mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardReturnGoodsSign>(DoReturnDmsBackwardReturnGoodsSign.class){
            @Override
            protected void onResult(DoReturnDmsBackwardReturnGoodsSign data) {
                // A missing response or body ends handling with no change to the fields, the count
                // or the mode.
                if(data ==null || data.getData() == null){
                    return;
                }

                DoReturnDmsBackwardReturnGoodsSign.Data realData = data.getData();

                setWayBillNum(realData.getUpPackageId());
                setDistCp(realData.getCpName());
                setRightContent(realData.getSiteShortCode());

                // Only this success path increments the count; a FAIL_BIZ_WARN_ reply fills the
                // same fields in onError but is not counted.
                addScanCount();

                if(SettingUtil.isOpenVoice()){
                    TtsEngine.instance().playTextPerChar(data.getData().getSiteShortCode());
                    setSuccessModeText(R.string.common_scan_success);
                }else{
                    setSuccessMode(R.string.common_scan_success);
                }
            }

            @Override
            public boolean isParseException(MtopResponse errorMtopResponse) {
                //重写这个接口，这样错误mtopResponse 就可以通过e中取到
                if (errorMtopResponse != null && !StringUtils.isBlank(errorMtopResponse.getRetCode()) ){
                    // For example, a return code FAIL_BIZ_WARN_X returns true here, while
                    // FAIL_BIZ_X or a blank code falls through to the parent's decision.
                    if(errorMtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_")){
                        return true;
                    }
                }
                return super.isParseException(errorMtopResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive while the fragment is not resumed are dropped, so nothing is
                // drawn while the screen is in the background.
                if(!isResumed()){
                  return;
                }

                // Only an MtopException carries the response and return code needed below;
                // anything else is ignored without a message.
                if (e == null || !(e instanceof MtopMgr.MtopException)) {
                    return;
                }
                MtopMgr.MtopException exception = (MtopMgr.MtopException)e;

                // When onRequestError reports the response as handled, no warning or error is
                // shown here.
                if(onRequestError(exception.getMtopResponse())){
                    return;
                }

                String retCode = exception.getRetCode();

              // Warnings take this branch; every other return code, including a blank one, shows
              // the error message instead.
              if(!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")){
                if(exception.getMtopResponse() == null) {
                    return;
                }

                // The cast relies on isParseException having let the warning body be parsed into
                // this screen's response type.
                DoReturnDmsBackwardReturnGoodsSign response = (DoReturnDmsBackwardReturnGoodsSign)exception.getResponse();
                if(response == null || response.getData() == null) {
                    return;
                }
                DoReturnDmsBackwardReturnGoodsSign.Data realData = response.getData();

                // The warning still shows the package details so the site code is visible, but
                // addScanCount is not called.
                setWayBillNum(realData.getUpPackageId());
                setDistCp(realData.getCpName());
                setRightContent(realData.getSiteShortCode());

                // With voice enabled, the warning text is set before the site short code is read
                // out character by character; without voice, setWarningMode is used.
                if(SettingUtil.isOpenVoice()){
                  showWarnText(exception.getErrorMsg());
                  TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                }else{
                  showWarn(exception.getErrorMsg());
                }
              }else{
                showError(exception.getErrorMsg());
              }

            }

            // These helpers are used by onError to switch the input status into error or warning
            // mode.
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
        data.setOperateAction("RETURNGOODS_SIGN");
        data.setBarcode(barCode);

        request.setData(JSON.toJSONString(data));

        return request;
    }

    @Override
    protected void onScanNumChange(int scanCount) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN;
    }
}
