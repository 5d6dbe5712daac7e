/*
 * Runs a two-step scan screen for sending a returned parcel back to a distribution centre of type
 * RDC. The first scan sets the waybill number and fetches the RDC list, which is handed to a
 * chooser screen. A DistCenter that later arrives on the EventBus is kept as the destination and
 * confirmed in a dialog. On confirmation an operate request with action BACKWARD_TRANSFER_RDC is
 * sent; on success the result is shown, the scan count grows and the waybill is cleared so that
 * the next scan starts over. A null mWayBillNum means the screen is waiting for a waybill rather
 * than for an RDC.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryParamRequest;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardDispatchAgain;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

/**
 * 退货包裹回流RDC
 */
public class ReturnDmsBackwardTransferRdcFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mRdcNumView;
    /**
     * getmRdcNumView and mRdcNumView are bound to the same catv_plate_num widget, so setSiteCode
     * and setRdcNum both write to that one line.
     */
    private ContentAlignTextView getmRdcNumView, mDistCpView;

    /**
     * Null while a waybill scan is expected. The first scan sets it, and it goes back to null
     * after each submit, each failed submit and each empty submit response.
     */
    private String mWayBillNum;
    /**
     * The destination taken from the EventBus event. It must be non-null whenever onClickYes and
     * getDmsOperateMtopeRequest run.
     */
    private DoReturnDmsRdcResponse.DistCenter mDestRdc;
    private CheckBox mLockViewCheckBox;
    private RelativeLayout mLinearLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_transfer_rdc;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) v.findViewById(R.id.catv_way_bill_num);
        mRdcNumView = (ContentAlignTextView) v.findViewById(R.id.catv_plate_num);
        mDistCpView = (ContentAlignTextView) v.findViewById(R.id.catv_dist_cp);
        getmRdcNumView = (ContentAlignTextView) v.findViewById(R.id.catv_plate_num);
        mLockViewCheckBox = (CheckBox) v.findViewById(R.id.chkLock);
        mLinearLayout = (RelativeLayout) v.findViewById(R.id.layout1);
        // The lock box is hidden here, but requestChangeSite still reads its checked state to
        // decide whether mDestRdc is kept after a submit.
        mLockViewCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_way_bill_dir);
        showHeaderInfo(true, false);
        // The waybill number is saved around the reset and then put back. When one is already
        // held, the screen shows it and prompts for the RDC instead of asking for a waybill.
        String tmpWayBillNum = mWayBillNum;
        clearData();
        clearInputStatus();
        mWayBillNum = tmpWayBillNum;
        if (!StringUtils.isBlank(mWayBillNum)) {
            clearInputArea();
            setNormalMode(R.string.apk_zfb_common_input_rdc);
            setWayBillNum(mWayBillNum);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than for the life of the view, so
        // events are received while the fragment object exists, even between onDestroyView and the
        // creation of a new view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending network calls so that their callbacks do not update views that no longer
        // exist.
        unsubscribe(mQuerySubscription, mSiteChangeSubscription, mSiteListSubscription);
    }

    @Override
    protected void clearData() {
        // Resets only the displayed text. mWayBillNum and mDestRdc keep their values.
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setSiteCode("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String waybillNo) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, waybillNo);
    }

    private void setSiteCode(String siteCode) {
        setDetailInfoText(mRdcNumView, R.string.apk_zfb_scan_rdc_num, siteCode);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        //第一次扫描单号
        if (mWayBillNum == null) {
            mWayBillNum = barcode;
            // A blank scan is rejected and the field is set back to null, so the next scan is
            // again read as a waybill.
            if (StringUtils.isBlank(barcode)) {
                setErrorMode(R.string.apk_zfb_unusual_scan_way_bill_num);
                mWayBillNum = null;
                clearData();
            } else {
                setWayBillNum(barcode);
                clearInputArea();
                setNormalMode(R.string.apk_zfb_common_input_rdc);
                requestSiteList("");
            }
        }
        //第二次扫描rdc
        else {
            requestSiteList(barcode);
        }
    }

    private Subscription mSiteListSubscription;

    /**
     * The data argument is not placed in the request. Only the type "RDC" is sent, so every call
     * asks for the same list.
     */
    private DmsQueryMtopParamRequest getSiteListRequest(String data) {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsQueryParamRequest paramRequest = new DmsQueryParamRequest();
        paramRequest.setType("RDC");
        request.setData(JSON.toJSONString(paramRequest));
        return request;
    }

    //查询RDC返回列表
    private void requestSiteList(String barcode) {
        unsubscribeBeforeRequest(mSiteListSubscription);
        mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(barcode)), mMtopTransformer,
                new ScanFragment.ScanSubscriber<DoReturnDmsRdcResponse>(DoReturnDmsRdcResponse.class) {
                    @Override
                    protected void onResult(DoReturnDmsRdcResponse dataBeanResponse) {
                        // A null response or a null payload returns without any change, leaving
                        // the current mode on screen.
                        if (dataBeanResponse == null ||
                                dataBeanResponse.getData() == null) {
                            return;
                        }
                        DoReturnDmsRdcResponse.Data data = dataBeanResponse.getData();
                        if (data.getResult() == null ||
                                data.getResult().size() < 1) {
                            setErrorMode(R.string.apk_zfb_unusual_carrier_query_null);
                        } else {
                            clearInputArea();
                            // The chooser receives the full list together with the waybill and the
                            // permission. Nothing more happens here until a DistCenter event
                            // arrives.
                            NaviManager.showRdcChoose(data, mWayBillNum, getPermission());

                        }
                    }
                });
    }


    private Subscription mQuerySubscription;
    private Subscription mSiteChangeSubscription;

    private DoqueryRequest getQueryRequest(String data) {
        DoqueryRequest request = new DoqueryRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(data);
        return request;
    }

    /**
     * 退货包裹回流RDC查询运单
     */
    private void requestQueryWayBillData(final String barcode) {
        // Clears any earlier destination before the lookup, so an old RDC is never paired with the
        // new waybill.
        mDestRdc = null;
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryRequest(barcode)), mMtopTransformer, new ScanSubscriber<DoqueryResponse>(DoqueryResponse.class) {
            @Override
            protected void onResult(DoqueryResponse dataResponse) {
                clearInputStatus();
                showChangeStamp(false);
                if (dataResponse == null ||
                        dataResponse.getData() == null ) {
                    clearData();
                    return;
                }
                DoqueryResponse.Data data = dataResponse.getData();
                // The waybill number returned by the server replaces the scanned barcode. A blank
                // value is treated as a failed scan and resets the state.
                mWayBillNum = data.getWaybillNum();
                if (StringUtils.isBlank(data.getWaybillNum())) {
                    setErrorMode(R.string.apk_zfb_unusual_scan_way_bill_num);
                    mWayBillNum = null;
                    clearData();
                } else {
                    setWayBillNum(data.getWaybillNum());
                    // After a valid waybill the RDC list is loaded, the same as in the first-scan
                    // path of requestData.
                    requestSiteList("");
                    clearInputArea();
                }
            }
        });

    }

    /**
     * 构建请求参数
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest() {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest paramRequest = new DmsOperateParamRequest();
        paramRequest.setOperateAction("BACKWARD_TRANSFER_RDC");
        paramRequest.setBarcode(mWayBillNum);
        // Fails if mDestRdc is null, so this must run only after a destination has been chosen.
        paramRequest.setNextRdcId(mDestRdc.getValue());
        request.setData(JSON.toJSONString(paramRequest));
        return request;
    }

    //改变要RDC的接口
    private void requestChangeSite() {
        unsubscribeBeforeRequest(mSiteChangeSubscription);
        mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest()), mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardDispatchAgain>(DoReturnDmsBackwardDispatchAgain.class) {
            @Override
            protected void onResult(DoReturnDmsBackwardDispatchAgain dataResponse) {
                if (dataResponse == null ||
                        dataResponse.getData() == null) {
                    clearData();
                    clearInputStatus();
                    // An empty response clears the screen and returns to waybill input.
                    mWayBillNum = null;
                    return;
                }
                DoReturnDmsBackwardDispatchAgain.Data data = dataResponse.getData();
                setWayBillNum(data.getUpPackageId());
                setDistCp(data.getCpName());
                setRightContent(data.getSiteShortCode());
                setRdcNum(mDestRdc.getName());
                addScanCount();
                setSuccessMode(R.string.common_scan_success);
                // Clearing the waybill makes the next scan start a new parcel. The RDC is kept
                // only while the lock box is checked.
                mWayBillNum = null;
                if (!mLockViewCheckBox.isChecked()) {
                    mDestRdc = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After a failure the waybill is also dropped, so it must be scanned again.
                mWayBillNum = null;
            }
        });
    }

    private void setRdcNum(String rdcName) {
        setDetailInfoText(getmRdcNumView, R.string.apk_zfb_scan_rdc_num, rdcName);
    }

    @Override
    protected void onScanNumChange(int newCount) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC;
    }

    public void onEventMainThread(DoReturnDmsRdcResponse.DistCenter data) {
        if (data == null) {
            return;
        }
        mDestRdc = data;
        // The destination is stored before the dialog opens, so that onClickYes and onClickNo can
        // act on it.
        showConfirmDlg(String.format(getString(R.string.apk_zfb_unusual_change_rdc_confirm), mDestRdc.getName()), 0);
    }

    @Override
    public void onClickNo(int id) {
        super.onClickNo(id);
        // Declining discards the choice but keeps the waybill, so the next scan is read as the RDC
        // step and loads the list again.
        mDestRdc = null;
    }


    @Override
    public void onClickYes(int id) {
        super.onClickYes(id);
        // Shows the chosen name at once, before the server answers, and then submits.
        setRdcNum(mDestRdc.getName());
        requestChangeSite();
    }

    /**
     * Joins code and name with " - " and skips blank parts. For example, ("A1", "Hub") gives "A1 -
     * Hub", ("", "Hub") gives "Hub", and two blank values give an empty string.
     */
    public static String getSiteName(String code, String name) {
        StringBuilder sb = new StringBuilder();
        boolean hasCode = false;
        if (!StringUtils.isBlank(code)) {
            hasCode = true;
            sb.append(code);
        }
        if (!StringUtils.isBlank(name)) {
            if (hasCode) {
                sb.append(" - ");
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
