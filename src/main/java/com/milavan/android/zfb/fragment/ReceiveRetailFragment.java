/*
 * Handles retail receiving of scanned packages. Each barcode is wrapped as a JSON
 * DmsOperateParamRequest with the LST_INBOUND action inside a DmsOperateMtopParamRequest, then
 * sent through MtopMgr. A success fills the package id, RDC flow, delivery company and site short
 * code, counts the scan and shows success. FAIL_BIZ_WARN_ codes are warnings whose data is read as
 * a DoreceiveResponse, and other failures show an error. mSubscription is cancelled before each
 * new request and when the view is destroyed, so only the latest scan's reply reaches the screen.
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
import com.milavan.android.zfb.mtop.response.DoRetailVehicleResponse;
import com.milavan.android.zfb.mtop.response.DoreceiveResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 零售收货
 */
public class ReceiveRetailFragment extends ScanFragment {

    /**
     * 运单号
     */
    private ContentAlignTextView mWayBillNumView;
    /**
     * 流向
     */
    private ContentAlignTextView mFlowView;
    /**
     * 配送公司
     */
    private ContentAlignTextView mDistCpView;

    /**
     * The in-flight request, cancelled by the next scan or when the view is destroyed.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_receive_way_bill;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) view.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);
        showHeaderInfo(true, false);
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
        // Every detail field is blanked, including the left content where the scan count is shown.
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

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setFlow(String flow) {
        setDetailInfoText(mFlowView, R.string.apk_zfb_scan_way_bill_dir, flow);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Cancelling the older request first keeps a late reply for a previous barcode from
        // overwriting this one.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest
                (barcode)), mMtopTransformer,
                new ScanSubscriber<DoRetailVehicleResponse>(DoRetailVehicleResponse
                        .class) {
                    @Override
                    protected void onResult(DoRetailVehicleResponse response) {
                        // A reply without data changes neither the fields nor the scan count.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        DoRetailVehicleResponse.Data data = response.getData();
                        setWayBillNum(data.getUpPackageId());
                        setFlow(data.getRdcFlowText());
                        setDistCp(data.getCpName());
                        setRightContent(data.getSiteShortCode());
                        addScanCount();
                        // Success here makes no voice or sound choice of its own, and
                        // setSuccessMode gets only the resource id.
                        setSuccessMode(R.string.common_scan_success);
                    }

                    @Override
                    public boolean isParseException(MtopResponse response) {
                        // Any FAIL_BIZ_WARN_ code answers true without consulting the base rule.
                        // The warning path in onError then looks for a DoreceiveResponse on the
                        // exception.
                        if (response != null && !StringUtils.isBlank(response.getRetCode()) &&
                                response.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Replies that arrive when the fragment is not resumed are ignored.
                        if (!isResumed()) {
                            return;
                        }
                        if (e == null || !(e instanceof MtopMgr.MtopException)) {
                            return;
                        }
                        MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                        // The shared handler sees the raw response first and may end handling
                        // here.
                        if (onRequestError(mtopException.getMtopResponse())) {
                            return;
                        }
                        String retCode = mtopException.getRetCode();
                        // A blank code, or one without the warning prefix, is a plain error shown
                        // in error mode.
                        if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                            showError(mtopException.getErrorMsg());
                            return;
                        }
                        if (mtopException.getMtopResponse() != null) {
                            DoreceiveResponse response = null;
                            // The warning payload is read as a DoreceiveResponse, a different type
                            // from the success reply. If the exception holds anything else, the
                            // fields are left as they are.
                            if (mtopException.getResponse() instanceof DoreceiveResponse) {
                                response = (DoreceiveResponse) mtopException.getResponse();
                            }
                            if (response != null) {
                                DoreceiveResponse.Data data = response.getData();
                                setWayBillNum(data.getUpPackageId());
                                setFlow(data.getWayBillDir());
                                setDistCp(data.getDistCp());
                                setRightContent(data.getSiteNum());
                            }
                            // With voice on, the warning text is shown and, when a response was
                            // read, the site number is spoken one character at a time. With voice
                            // off the other warning mode is used. Warnings never add to the scan
                            // count here.
                            if (SettingUtil.isOpenVoice()) {
                                showWarnText(mtopException.getErrorMsg());
                                if (response != null) {
                                    TtsEngine.instance().playTextPerChar(response.getData()
                                            .getSiteNum());
                                }
                            } else {
                                showWarn(mtopException.getErrorMsg());
                            }
                        }
                    }

                    private void showError(String errorMsg) {
                        ReceiveRetailFragment.this.setErrorMode(errorMsg);
                    }

                    private void showWarnText(String errorMsg) {
                        ReceiveRetailFragment.this.setWarningModeText(errorMsg);
                    }

                    private void showWarn(String errorMsg) {
                        ReceiveRetailFragment.this.setWarningMode(errorMsg);
                    }
                });
    }

    /**
     * The barcode and the LST_INBOUND action travel as a JSON string in the request's data field,
     * alongside this screen's permission code.
     */
    private DmsOperateMtopParamRequest getReceiveRequest(String barcode) {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest paramRequest = new DmsOperateParamRequest();
        paramRequest.setOperateAction("LST_INBOUND");
        paramRequest.setBarcode(barcode);
        request.setData(JSON.toJSONString(paramRequest));
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // Shows the text from getScanCountText rather than the passed number.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // A fixed permission, whose code is also filled into every request.
        return PermissionManager.Permission.PAGE_RECEIVE_RETAIL;
    }
}
