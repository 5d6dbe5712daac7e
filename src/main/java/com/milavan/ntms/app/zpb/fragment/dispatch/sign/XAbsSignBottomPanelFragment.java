/*
 * Sends delivery outcomes (sign, detain or rejection) for waybills to the backend as
 * DoFedbackRequest calls, and leaves follow-up work to subclasses through doSubmitSuccess and
 * doSubmitFailed. A single waybill goes through one location fix, then requestSubmit.
 * requestSubmit keeps one request in flight at a time, updates the item's local status on success,
 * stores it offline on a network error, and asks the user whether to force a submission the server
 * flagged. A batch is handled by BatchHelper, which sends one request per waybill in sequence and
 * routes its events back into this fragment's onLoading, onHandlerResult and onError under
 * WHAT_BATCH_SIGN. LanDi P990/A8 and MPOS payment results add card data to the request and reuse
 * the single-waybill submit path. These paths share mapLocation, mErrorLocation and mWayItemByPos,
 * so a payment or MPOS result must follow a doSingleSignAction that set mWayItemByPos.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LocationUtils;
import com.milavan.middleware.common.utils.NetworkUtil;
import com.milavan.middleware.common.utils.PosDeviceUtils;
import com.milavan.middleware.common.utils.SafeGuardUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendSortManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.EventWayBillStateChange;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosLanDiA8Utils;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosLanDiUtils;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiA8PosParam;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiP990PosParam;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.PosParam;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.ntms.app.zpb.fragment.dispatch.BottomPanelPermissionFragment;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.ntms.app.zpb.utils.WifiScanResult;
import com.milavan.ntms.app.zpb.utils.WifiUtil;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.middleware.pay.SignatureActivity;
import com.milavan.wireless.middleware.pay.XPayDaoManager;
import com.milavan.wireless.middleware.pay.mpos.MPOSPay;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.newland.sdk.spdbtrans.SpdbTransData;
import com.ut.device.UTDevice;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;
import rx.Subscription;

public abstract class XAbsSignBottomPanelFragment extends BottomPanelPermissionFragment implements PosLanDiUtils.OnConsumReturnCallback {
    /**
     * Failure code passed to doSubmitFailed when a single submission fails in a way that is not
     * handled by the offline or force-submit branches.
     */
    public static final int ERROR_CODE_COMMON = 1;
    /**
     * Submission types. The same value is stored in mWayItemByPos.m1 or BatchHelper.mType, and it
     * selects the status update, the MB action, the tracker event id and the sign_type label.
     */
    public static final int REQ_DETAIN = 10001;
    public static final int REQ_REJECTION = 10002;
    public static final int REQ_SIGN = 10003;
    protected static final int REQ_SIGN_SUCCESS_CODE = 4369;


    /**
     * Request code for launching SignatureActivity; onActivityResult matches it to finish an MPOS
     * payment and submit.
     */
    private static final int REQ_CODE_SIGN_MPOS = 4097;
    private static final int REQ_CODE_SIGN_CHENGBANG_UNION = 4098;
    public static final int REQ_CHANGE_BOOK_DATE = 10004;
    private static final int WHAT_SINGLE_SIGN = 50335745;

    public int getIndustryType() {
        return industryType;
    }

    public void setIndustryType(int industryType) {
        this.industryType = industryType;
    }

    /**
     * Defaults to 1 and can be replaced by the "key_industry_type" argument in onCreate; it
     * selects which SendDataManager instance receives status updates.
     */
    private int industryType= 1;
    /**
     * Last successful fix from either sign path. POS and MPOS submissions and local status updates
     * read it, so it may belong to an earlier waybill if no newer fix succeeded.
     */
    protected AMapLocation mapLocation;
    /**
     * Last failed fix. getGisErrorCode and getGisErrorInfo fall back to it when the request is
     * built with a null location, so a failed fix still reports its error code.
     */
    protected AMapLocation mErrorLocation;

    /**
     * Shared by every request built here for the signTime field, e.g. "2024-01-05 14:30:00" style
     * output.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Creates the batch helper with this fragment as its listener, so batch events come back
     * through this class's IUmbraListener overrides. It then reads the industry type from the
     * arguments when present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBatchHelper = new BatchHelper(this);
        Bundle args = getArguments();
        if(args != null && args.containsKey("key_industry_type")){
            industryType = args.getInt("key_industry_type",1);
        }

    }

    /**
     * m1 is the submission type and m2 the waybill of the current single submission.
     * requestSubmit's callbacks, the POS result handlers and signByMpos all read it, so it must be
     * set before any of them run.
     */
    private Duo<Integer, WayBillItem> mWayItemByPos;
    /**
     * Non-null only while a single-path request is pending. Every callback branch that ends the
     * request resets it to null so that the next submission can pass the isSubmitting guard.
     */
    private Subscription mSubmitSubscription;
    private MPOSPay mPosPay;
    /**
     * MPOS transaction data received in onHandlerResult for REQ_CODE_SIGN_CHENGBANG_UNION. It is
     * filled by mPosPay.onActivityResult and then read by signByMpos.
     */
    private SpdbTransData transData;
    /**
     * First login user name, or null when UserManager returns no names.
     */
    private String mEmployNo;

    /**
     * Subclasses call this before starting an MPOS payment, because onActivityResult only handles
     * REQ_CODE_SIGN_MPOS while mPosPay is non-null.
     */
    protected void initMopsPay() {
        mPosPay = new MPOSPay(this);
        List<String> loginUserNames = UserManager.getLoginUserNames();
        if(loginUserNames != null && loginUserNames.size() > 0) {
            mEmployNo = loginUserNames.get(0);
        }
    }

    /**
     * Covers only the single-waybill path; batch requests go through BatchHelper and never set
     * mSubmitSubscription.
     */
    protected boolean isSubmitting() {
        return mSubmitSubscription != null;
    }

    /**
     * 通知子类完成提交后的逻辑
     * @param items
     */
    public abstract void doSubmitSuccess(List<WayBillItem> items);

    /**
     * 返回付款方式，默认为0
     * @return
     */
    protected int getPayMethod() {
        return 0;
    }

    /**
     * 提交失败后的逻辑,这个是交给子类实现的
     */
    protected void doSubmitFailed(int code, String failureInfo) {
    }

    /**
     * Same as the three-argument form with delay false.
     */
    protected void doBatchSignAction(final List<WayBillItem> items, final int type) {
        doBatchSignAction(items, type, false);
    }

    protected void doBatchSignAction(final List<WayBillItem> items, final int type, boolean delay) {
        // A null or empty list is ignored without showing busy state.
        if(items == null || items.size() < 1) return;
        //如果只有一个运单，则按单个运单签收
        if (items.size() == 1) {
            WayBillItem wayBillItem = items.get(0);
            doSingleSignAction(wayBillItem, type);
            return;
        }
        // The delay flag is passed on to showBusyDelay, which the parent class implements.
        showBusyDelay(true, delay);
        // One-shot listener: it unregisters itself on the first callback. A successful fix goes
        // into mapLocation and a failed one into mErrorLocation. A failed fix is passed as null,
        // as in the single path.
        LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean isSuccess, final AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (isSuccess) {
                    mapLocation = location;
                } else {
                    mErrorLocation = location;
                }
                mBatchHelper.batchSign(isSuccess ? location : null, items, type);
            }
        });
    }

    /**
     * Starts a single submission: it records the type and waybill, waits for one location fix, and
     * then dispatchSign builds and sends the request.
     */
    protected void doSingleSignAction(final WayBillItem wayBill, final int type) {
        // While a request is still pending, a second tap only re-shows the busy indicator and the
        // new waybill is dropped, so mWayItemByPos is not overwritten mid-flight.
        if (isSubmitting()) {
            showBusy(true);
            return;
        }
        // Stored before the location request because dispatchSign and every later callback read
        // the waybill and type from here, not from their parameters.
        mWayItemByPos = new Duo<Integer, WayBillItem>(type, wayBill);
        showBusyDelay(true);
        LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean isSuccess, final AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (isSuccess) {
                    mapLocation = location;
                } else {
                    mErrorLocation = location;
                }
                // When the error code is 12, a long toast asks the user to enable location
                // permission in system settings; the submission still goes ahead.
                if (location.getErrorCode() == 12) {
                    CNToast.show(getActivity(), "为准确判断签收，请到系统设置打开定位权限!", Toast.LENGTH_LONG);
                }
                // isSuccess is forwarded so that dispatchSign can drop the location of a failed
                // fix.
                dispatchSign(isSuccess, location, wayBill);
            }
        });
    }

    /**
     * Builds the request for the waybill held in mWayItemByPos.m2. A failed fix is passed on as
     * null, so GIS fields come out empty and the error fields are taken from mErrorLocation.
     */
    public void dispatchSign(boolean isSuccess, AMapLocation location, WayBillItem wayItem) {
        AMapLocation sLocation = null;
        if (isSuccess) {
            sLocation = location;
        }
        DoFedbackRequest request = getDoFedbackRequest(sLocation, mWayItemByPos.m2);
        requestSubmit(request);
    }



    /**
     * Plain submission with no POS record attached.
     */
    private synchronized void requestSubmit(DoFedbackRequest request) {
        requestSubmit(request, null);
    }

    /**
     * Sends one DoFedbackRequest through MtopMgr. The subscribe step first persists any LanDi POS
     * record under the waybill number, and the result handlers apply the outcome to local state.
     */
    private synchronized void requestSubmit(final DoFedbackRequest doFedbackRequest, final PosParam posParam) {
        // A null request only clears busy state, so callers whose build step fails do not leave
        // the spinner running.
        if (doFedbackRequest == null) {
            showBusy(false);
            return;
        }
        // Only one single-path request may be in flight; a concurrent call shows busy and returns
        // without sending.
        if (isSubmitting()) {
            showBusy(true);
            return;
        }
        // mRequest inside the subscribe block is the request handed to OnMtopSubscribe;
        // mMtopTransformer comes from the parent class.
        mSubmitSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(doFedbackRequest) {
            @Override
            public void call(Subscriber<? super MtopResponse> subscriber) {
                // Before the network call, a P990 payment record is saved under the waybill number
                // so the payment survives even if the submission fails; an A8 record is saved with
                // the key "LANDI_A8" plus the waybill number. A matching record is cleared only in
                // onResult.
                boolean istPayByLanDiPosP990 = PosLanDiUtils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosP990();
                if (istPayByLanDiPosP990 && posParam != null && mRequest != null
                        && posParam instanceof LanDiP990PosParam) {
                    DoFedbackRequest doFedb = (DoFedbackRequest) mRequest;
                    PosLanDiUtils.saveInfo(getContext(), (LanDiP990PosParam) posParam, doFedb.getWaybillNo());
                }else{
                    boolean istPayByLanDiPosA8 = PosLanDiA8Utils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosA8();
                    if(istPayByLanDiPosA8 && posParam != null){
                        DoFedbackRequest doFedb = (DoFedbackRequest) mRequest;
                        SafeGuardUtils.safeSaveObjectInfo(getContext(), posParam, "LANDI_A8" + doFedb.getWaybillNo());
                    }
                }
                // The actual request is sent only after the POS record has been written.
                super.call(subscriber);
            }
        }, mMtopTransformer, new MFragment.MSubscriber<DoFedbackResponse>() {
            @Override
            protected void onResult(DoFedbackResponse response, Object extra) {
                // Cleared first so that a later submission, including one started from
                // doSubmitSuccess, is not blocked. Busy state is not cleared on this path.
                mSubmitSubscription = null;
                // All local effects below run only when the response carries data; otherwise the
                // call just ends.
                if (response != null && response.getData() != null && doFedbackRequest != null) {
                    //上报成功后，删除本地签收数据
                    XPayDaoManager.deleteByOrderNo(doFedbackRequest.getWaybillNo());
                    //清除收款速刷扫描结果
                    boolean istPayByLanDiPosP990 = PosLanDiUtils.isCanPayByLanDiPos()
                            && PosDeviceUtils.isLanDiPosP990();
                    // On success, the locally saved POS record for this waybill is cleared. The
                    // device checks mirror those in the subscribe step, so the key removed is the
                    // one that step wrote.
                    if(istPayByLanDiPosP990){
                        PosLanDiUtils.clearInfo(getContext(), doFedbackRequest.getWaybillNo());
                    }else{
                        boolean istPayByLanDiPosA8 = PosLanDiA8Utils.isCanPayByLanDiPos()
                                && PosDeviceUtils.isLanDiPosA8();
                        if(istPayByLanDiPosA8){
                            SafeGuardUtils.safeClearInfo(getContext(), "LANDI_A8" + doFedbackRequest.getWaybillNo());
                        }
                    }
                    // Waybill and type are read from mWayItemByPos, which the isSubmitting guard
                    // keeps unchanged while this request is pending.
                    WayBillItem wayBillItem = mWayItemByPos.m2;
                    CNLog.d("mWayItemByPos.m1:" + mWayItemByPos.m1);
                    reportMB(doFedbackRequest, wayBillItem, mWayItemByPos.m1);
                    // Each update method returns the status the item had before the change (0 for
                    // a null item). The shared SendDataManager is updated only when that previous
                    // status is positive, and an unknown type leaves it at 0.
                    int waybillStatus = 0;
                    switch (mWayItemByPos.m1) {
                        case REQ_SIGN:
                            waybillStatus = updateWaybillStatusFromSign(wayBillItem, "");
                            break;
                        case REQ_DETAIN:
                            waybillStatus = updateWaybillStatusFromDetain(wayBillItem,
                                    doFedbackRequest.getExceptionReasonValue());
                            break;
                        case REQ_REJECTION:
                            waybillStatus = updateWaybillStatusFromRejection(wayBillItem,
                                    doFedbackRequest.getExceptionReasonValue());
                            EventBus.getDefault().post(new EventWayBillStateChange(
                                    REQ_REJECTION, 0, wayBillItem));
                            break;
                        default:
                            break;
                    }

                    if (waybillStatus > 0) {
                        SendDataManager.getInstance(getIndustryType()).updateWayBillDataStatu(
                                waybillStatus, wayBillItem, mapLocation);
                    }
                    List<WayBillItem> list = new ArrayList<>();
                    list.add(wayBillItem);
                    doSubmitSuccess(list);

                    // The tracker event carries the response data as string pairs plus the
                    // exception reason; its id comes from getEventId for the current type.
                    Map map = TrackerParamUtils
                            .object2StringMap(response.getData());
                    map.put("reason", doFedbackRequest.getExceptionReasonValue());
                    Tracker.getInstance().commit(new NodeEvent(
                            getEventId(mWayItemByPos.m1)).setPage(XAbsSignBottomPanelFragment.class.getSimpleName()).addParams(map));
                    reportResults(true, wayBillItem, getSingType(mWayItemByPos.m1));
                }
            }

            @Override
            public void onError(Throwable error, Object extra) {
                // Only MtopException carries a server response; any other error goes straight to
                // the generic failure handling at the end.
                if (error != null && error instanceof MtopMgr.MtopException) {
                    MtopResponse response = ((MtopMgr.MtopException) error).getMtopResponse();
                    // The server flagged the signing for confirmation. The subscription is cleared
                    // and a dialog shows the server's title and body, with each ';' turned into a
                    // line break.
                    if (response != null && "FAIL_BIZ_WARN_ANTI_ARTIFICIAL_SIGN".equals(response.getRetCode())) {
                        //强制签收
                        mSubmitSubscription = null;
                        showBusy(false);
                        DoFedbackResponse doFedback = AppMtopManager.ConvertResponseToOutputResult(response, DoFedbackResponse.class);
                        String title = doFedback.getData().title;
                        String content = doFedback.getData().body.replaceAll("[;]", "<br />");
                        MessageDialogFragment dlg = showMessageDlg(title, content);
                        dlg.setButtomText(getString(R.string.scan_confirm_no), getString(R.string.receive_confirm_ok));
                        dlg.setOnOKClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (doFedbackRequest != null) {
                                    // OK resends the same request object with forceFeedback set.
                                    // This can pass the isSubmitting guard because the
                                    // subscription was cleared above.
                                    doFedbackRequest.setForceFeedback(true);
                                    requestSubmit(doFedbackRequest);
                                }
                            }
                        });
                        return;
                    } else if (response != null && "ANDROID_SYS_NETWORK_ERROR".equals(response.getRetCode())) {
                        // On a network error the request is queued in OfflineSign under the
                        // waybill number, unless that store is full. The item then gets
                        // updateWaybillStatusFromSign, and the subclass is told it succeeded, so
                        // the user can go on offline.
                        if (!OfflineSign.getInstance().isFull()) {
                            OfflineSign.getInstance().save(doFedbackRequest.getWaybillNo(), doFedbackRequest);
                            // The offline result is recorded and SendDataManager is updated only
                            // when the item had a positive previous status.
                            int waybillStatus = updateWaybillStatusFromSign(mWayItemByPos.m2, "");
                            if(waybillStatus > 0) {
                                OfflineSign.getInstance().addOfflineSignResult(mWayItemByPos.m2);
                                SendDataManager.getInstance(getIndustryType()).updateWayBillDataStatu(waybillStatus, mWayItemByPos.m2, mapLocation);
                            }
                            List<WayBillItem> list = new ArrayList<>();
                            list.add(mWayItemByPos.m2);
                            mSubmitSubscription = null;
                            doSubmitSuccess(list);
                            return;
                        }
                    }
                }
                // Covers every error not handled above: a full offline store, other return codes
                // or non-Mtop errors. The subclass is notified, the parent shows its own error
                // handling, and a failed delivery_action event is reported.
                doSubmitFailed(ERROR_CODE_COMMON, null);
                super.onError(error, extra);
                mSubmitSubscription = null;
                reportResults(false, mWayItemByPos.m2, getSingType(mWayItemByPos.m1));
            }
        });
    }

    /**
     * Wraps one waybill in a list for the list form of reportResults.
     */
    private void reportResults(boolean ret, WayBillItem waybill, String singType) {
        List<WayBillItem> items = new ArrayList<>();
        items.add(waybill);
        reportResults(ret, items,singType);
    }

    /**
     * 上报功能点流程结果
     * @param ret
     * @param waybills
     */
    private void reportResults(boolean ret, List<WayBillItem> waybills,String singType) {
        // An empty list is ignored, which also keeps the trailing-comma removal below from running
        // on an empty buffer.
        if(waybills == null || waybills.size() == 0){
            return;
        }
        WayBillItem itemOne = waybills.get(0);
        //处理单个签收上报
        int idx = -1;
        // The waybill_index is looked up only for a single waybill and stays -1 for batches or
        // when it is not found.
        int sum = waybills.size();
        if(sum == 1){
            String waybillNo = itemOne.getWaybillNo();
            // Uses the default SendDataManager instance, not the industry-type one, to get the
            // sorted groups.
            List<WayItemGroup> itemResult = SendDataManager.getInstance()
                    .getSortedItemResult();
            if (itemResult == null || itemResult.size() == 0) {
                idx = -1;
            } else {
                // 遍历全部的地址
                w:
                for (int jk = 0; jk < itemResult.size(); jk++) {

                    // Finds the index of the group that contains the waybill. Example: groups
                    // [[A],[B,C]] and waybill C give idx 1, and the labelled break stops both
                    // loops at the first match.
                    List<WayBillItem> items1 = itemResult.get(jk).getItems();
                    if (items1 == null || items1.size() == 0) {
                        continue;
                    }
                    // 在某一区域中找到对应的运单
                    h:
                    for (int h = 0; h < items1.size(); h++) {
                        if (items1.get(h).getWaybillNo().equals(waybillNo)) {
                            idx = jk;
                            break w;
                        }
                    }

                }
            }
        }//处理单个签收上报结束

        // Joins all waybill numbers with commas. Example: A, B becomes "A,B,"; the last character
        // is then removed, giving "A,B".
        StringBuffer waybillNos = new StringBuffer();
        //生成运单号的字符串，用逗号分隔
        for (WayBillItem waybill : waybills) {
            waybillNos.append(waybill.getWaybillNo());
            waybillNos.append(",");
        }
        waybillNos.deleteCharAt(waybillNos.length() - 1);

        //判断运单类型
        String waybillType = "normal";
        // Only the first item decides the label: "maoban" when it shows type tag "9" or "11",
        // otherwise "normal".
        if (itemOne.isTypeNeedShow("9")
                || itemOne.isTypeNeedShow("11")) {
            waybillType = "maoban";
        }

        //上报埋点
        NodeEvent nodeEvent = new NodeEvent("delivery_action").addParam("success", ret).addParam("sign_type", singType)
                .addParam("waybillNos",waybillNos.toString()).addParam("waybill_type",waybillType).addParam("waybill_index",idx);
        // One delivery_action event is sent per call, so a batch reports one event covering all of
        // its waybills.
        Tracker.getInstance().event(nodeEvent);
    }

    /**
     * 使用mType 是因为mWayItemByPos使用的是同一个对象，只有签收和拒收回受影响
     * 如果签收和拒收如果同时进行，就会出现换签现象
     */

    private static final int WHAT_BATCH_SIGN = 50335745;

    //批量签收代码逻辑
    private NextSign mNextSign = new NextSign();

    /**
     * Handler for the "next" button of the batch error dialogs. It skips the failed waybill and
     * sends the following one; after the last one it finishes the batch through doSubmitSuccess,
     * but only if at least one batch request has already succeeded.
     */
    class NextSign implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 此处有坑 由于网络错误的时候也会走next逻辑
            // 但该方法不具备还原批量签收逻辑初始状态 初次拓展可以使用忽略代码
            // 如果加入其他功能且不知道意图不能激进修改next方法
            try {
                // next returns true when it has sent another request, so that request's callbacks
                // take over from here.
                boolean hasNext = mBatchHelper.next();
                if (hasNext) {
                    return;
                }

                // Both fields are set only in BatchHelper.onHandlerResult, so a batch in which no
                // waybill succeeded ends without doSubmitSuccess.
                if (mBatchHelper.lastDoFedbackRequest == null
                        || mBatchHelper.lastDoFedbackResponse == null) {
                    return;
                }

                // Passes the whole sorted batch list, including waybills that were skipped with
                // "next".
                doSubmitSuccess(mBatchHelper.mItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    ;

    /**
     * Created in onCreate; onDestroy unregisters it and sets it to null.
     */
    private BatchHelper mBatchHelper;


    /**
     * Runs a batch as a chain of requests, one waybill at a time. Each request's what code encodes
     * the item's index, and the fragment sees only the first loading, the final result and errors,
     * all under WHAT_BATCH_SIGN.
     */
    private class BatchHelper extends UmbraAsynStub implements
            IUmbraListener<DoFedbackRequest, DoFedbackResponse> {
        /**
         * Always WHAT_BATCH_SIGN plus the index of the item currently being sent.
         */
        private int mWhat = WHAT_BATCH_SIGN;
        /**
         * Registers this helper with UmbraManager when it is built; onDestory removes that
         * registration under the same key.
         */
        private String mUmbraKey = UmbraManager.register(this);
        /**
         * The batch's waybills in the order SendSortManager.sortByReceiptTime returns them, which
         * is also the order they are sent in.
         */
        private List<WayBillItem> mItems;
        /**
         * Last successful request and response in the current batch; NextSign checks them to
         * decide whether the batch had any success.
         */
        private DoFedbackResponse lastDoFedbackResponse;
        private DoFedbackRequest lastDoFedbackRequest;
        /**
         * Location captured when the batch started; it is null when the fix failed, and every
         * request in the batch uses it.
         */
        private AMapLocation mLocation;
        /**
         * Receiver mobile numbers of waybills whose status was updated, joined by commas.
         */
        private StringBuilder mNumbers;


        /**
         * Submission type for the whole batch; every waybill uses the same status update and event
         * id.
         */
        private int mType;

        /**
         * The listener passed in is the fragment, which receives the forwarded callbacks through
         * getUmbraListener.
         */
        private BatchHelper(IUmbraListener listener) {
            super(listener);
        }

        @Override
        public String getUmbraKey() {
            return mUmbraKey;
        }

        /**
         * Resets all batch state and sends the first waybill. A new batch replaces any running
         * one's list and counter.
         */
        private void batchSign(AMapLocation location, List<WayBillItem> items, int type) {
            mLocation = location;
            // Sorting happens once here, so indexes computed from what codes refer to the sorted
            // list.
            mItems = SendSortManager.sortByReceiptTime(items);
            mWhat = WHAT_BATCH_SIGN;
            mType = type;
            mNumbers = new StringBuilder();
            onExecute(mWhat);
        }


        /**
         * Sends the item at what − WHAT_BATCH_SIGN. Example: what = WHAT_BATCH_SIGN + 2 sends the
         * third item.
         */
        private void onExecute(int what) {
            int pos = what - WHAT_BATCH_SIGN;
            WayBillItem item = mItems.get(pos);
            DoFedbackRequest req = getDoFedbackRequest(mLocation, mItems.get(pos));
            MtopImpl.requestMtop(what, req, this);
        }

        /**
         * Skips to the following waybill after a failure. It advances mWhat by one and sends that
         * item, or returns false when the list is exhausted or empty.
         */
        private boolean next() {
            if (mItems == null || mItems.size() == 0) {
                return false;
            }

            // mWhat still holds the failed item's code here, so incrementing it selects the item
            // after the failed one.
            mWhat++;
            if (mWhat - WHAT_BATCH_SIGN < mItems.size()) {
                DoFedbackRequest req = getDoFedbackRequest(mLocation, mItems.get(mWhat
                        - WHAT_BATCH_SIGN));
                retry(req);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Resends a request under the current mWhat. The fragment's onLoading gets that raw code,
         * so it only shows its batch busy state when the first item is being sent.
         */
        private void retry(DoFedbackRequest req) {
            IUmbraListener<DoFedbackRequest, DoFedbackResponse> listener = getUmbraListener();
            if (listener != null) {
                listener.onLoading(req, mWhat);
            }
            MtopImpl.requestMtop(mWhat, req, this);
        }

        /**
         * Forwards loading only for the first item, mapped to WHAT_BATCH_SIGN, so busy state is
         * shown once per batch and not once per waybill.
         */
        @Override
        public void onLoading(DoFedbackRequest request, int what) {
            if (what - WHAT_BATCH_SIGN == 0) {
                IUmbraListener<DoFedbackRequest, DoFedbackResponse> listener = getUmbraListener();
                if (listener != null) {
                    listener.onLoading(request, WHAT_BATCH_SIGN);
                }
            }
        }

        /**
         * Any failure pauses the chain. The fragment gets the request under WHAT_BATCH_SIGN so it
         * can show the retry or next dialog, and a failed delivery_action is reported for the
         * whole batch list.
         */
        @Override
        public void onError(DoFedbackRequest request, int what, String errorMsg,
                            AsynEventException e) {
            IUmbraListener<DoFedbackRequest, DoFedbackResponse> listener = getUmbraListener();
            if (listener != null) {
                // beforeHandlerMessage gets the raw what, onError the batch code; the original
                // request object goes with both so a retry can resend it.
                listener.beforeHandlerMessage(request, what);
                listener.onError(request, WHAT_BATCH_SIGN, errorMsg, e);
            }
            reportResults(false, mItems,getSingType(mType));
        }

        /**
         * Handles one waybill's success: it records it for NextSign, applies the local status
         * update, and either sends the next waybill or reports completion to the fragment.
         */
        @Override
        public void onHandlerResult(DoFedbackRequest request, int what, DoFedbackResponse response) {
            lastDoFedbackRequest = request;
            lastDoFedbackResponse = response;

            // Recovers the item index from the what code the request was sent with.
            int pos = what - WHAT_BATCH_SIGN;
            // 逐个上报运单
            if (pos < mItems.size()) {
                // Same per-type update as the single path. A positive previous status adds the
                // receiver mobile to mNumbers and updates SendDataManager.
                WayBillItem item = mItems.get(pos);
                reportMB(request, item, mType);

                int waybillStatus = 0;
                switch (mType) {
                    case REQ_SIGN:
                        waybillStatus = updateWaybillStatusFromSign(item, "");
                        break;
                    case REQ_DETAIN:
                        waybillStatus = updateWaybillStatusFromDetain(item,
                                request.getExceptionReasonValue());
                        break;
                    case REQ_REJECTION:
                        waybillStatus = updateWaybillStatusFromRejection(item,
                                request.getExceptionReasonValue());
                        EventBus.getDefault().post(new EventWayBillStateChange(
                                mType, 0, item));
                        break;
                    default:
                        break;
                }
                if (waybillStatus > 0) {
                    if (mNumbers.length() > 0) {
                        mNumbers.append(",");
                    }
                    mNumbers.append(item.getReceiverMobile());
                    SendDataManager.getInstance(getIndustryType()).updateWayBillDataStatu(waybillStatus, item,
                            mapLocation);
                }
            }
            // After the last item the fragment receives onHandlerResult under WHAT_BATCH_SIGN,
            // which hides busy state and calls doSubmitSuccess. Example: with 3 items, the result
            // for pos 2 ends the batch.
            if (pos + 1 >= mItems.size()) {
                IUmbraListener<DoFedbackRequest, DoFedbackResponse> listener = getUmbraListener();
                if (listener != null) {
                    listener.onHandlerResult(request, WHAT_BATCH_SIGN, response);
                }
                reportResults(true, mItems,getSingType(mType));
            } else {
                // Sends the next item only after this one has succeeded, which keeps the batch
                // strictly sequential.
                onExecute(++mWhat);
            }

            // One tracker event per waybill with the exception reason, plus the response data when
            // present.
            Map map = new HashMap<>();
            map.put("reason", request.getExceptionReasonValue());
            if(response != null && response.getData() != null) {
                map.putAll(TrackerParamUtils.object2StringMap(response.getData()));
            }
            Tracker.getInstance().commit(new NodeEvent(
                    getEventId(mType)).setPage(XAbsSignBottomPanelFragment.class.getSimpleName()).addParams(map));
        }

        @Override
        public void beforeHandlerMessage(DoFedbackRequest request, int what) {
            // Forwards only for the last item. Example: 3 items, what = WHAT_BATCH_SIGN + 2, so 2
            // + 1 equals 3.
            if (what - WHAT_BATCH_SIGN + 1 == mItems.size()) {
                IUmbraListener<DoFedbackRequest, DoFedbackResponse> listener = getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(request, what);
                }
            }
        }

        /**
         * Called from the fragment's onDestroy so that UmbraManager drops its registration of this
         * helper.
         */
        private void onDestory() {
            UmbraManager.unRegister(mUmbraKey);
        }
    }

    /**
     * 退货和拒收运单被处理后，先修改运单状态，再对详情页的数据进行显示
     *
     * @param item
     * @param exceptionReason
     * @return 返回修改之前的状态
     */
    protected int updateWaybillStatusFromDetain(WayBillItem item, Object exceptionReason) {
        // A null item returns 0, which makes every caller skip its SendDataManager update.
        if (item == null) {
            return 0;
        }
        // The status before the change is captured first and returned, even though the item's own
        // status has already been updated.
        int preStatus = item.getWaybillStatus();
        int nowStatus = 0;
        // Waybill types 1, 2 and 3 all get status 400; any other type keeps its status but still
        // gets the reason and the event.
        switch (item.getWaybillType()) {
            case 1:
                nowStatus = 400;
                item.setWaybillStatus(nowStatus);
                break;
            case 2:
                nowStatus = 400;
                item.setWaybillStatus(nowStatus);
                break;
            case 3:
                nowStatus = 400;
                item.setWaybillStatus(nowStatus);
                break;
            default:
                break;
        }
        // The reason is stored only when it is a String; other values are ignored.
        if (exceptionReason != null && exceptionReason instanceof String) {
            item.setExceptionReason((String) exceptionReason);
        }

        TrackParams trackParams;
        // The "105" track event is sent only when ResConfig enables event updates and the waybill
        // has a number.
        if (!ResConfig.isUpdateEvent() || null == item.getWaybillNo()) {
            return preStatus;
        }
        trackParams = ReportEventUtil.createTrackParamsByWaybillItem("105", item);
        Locus.reportEventParams(getContext(), trackParams);
        return preStatus;
    }


    /**
     * 退货和拒收运单被处理后，先修改运单状态，再对详情页的数据进行显示
     *
     * @param item
     * @param exceptionReason
     * @return 返回修改之前的状态
     */
    protected int updateWaybillStatusFromRejection(WayBillItem item, Object exceptionReason) {
        // Same contract as the detain update: null gives 0, and otherwise the previous status is
        // returned.
        if (item == null) {
            return 0;
        }
        int preStatus = item.getWaybillStatus();
        int nowStatus = 0;
        // Type 2 gets 520, types 1 and 3 get 420, and other types are left unchanged; a "104"
        // track event follows under the same conditions as the other updates.
        switch (item.getWaybillType()) {
            case 1:
                nowStatus = 420;
                item.setWaybillStatus(nowStatus);
                break;
            case 2:
                nowStatus = 520;
                item.setWaybillStatus(nowStatus);
                break;
            case 3:
                nowStatus = 420;
                item.setWaybillStatus(nowStatus);
                break;
            default:
                break;
        }
        if (exceptionReason != null && exceptionReason instanceof String) {
            item.setExceptionReason((String) exceptionReason);
        }

        TrackParams trackParams;
        if (!ResConfig.isUpdateEvent() || null == item.getWaybillNo()) {
            return preStatus;
        }
        trackParams = ReportEventUtil.createTrackParamsByWaybillItem("104", item);
        Locus.reportEventParams(getContext(), trackParams);
        return preStatus;
    }

    /**
     * 用户签收运单
     */
    protected int updateWaybillStatusFromSign(WayBillItem item, Object exceptionReason) {
        // Same contract as the other updates. It is also used for offline-queued submissions of
        // any type.
        if (item == null) {
            return 0;
        }
        int preStatus = item.getWaybillStatus();
        int nowStatus = 0;
        // Type 1 gets 410, type 2 gets 510 and type 3 gets 610; a "102" track event follows when
        // event updates are enabled.
        switch (item.getWaybillType()) {
            case 1:
                nowStatus = 410;
                item.setWaybillStatus(nowStatus);
                break;
            case 2:
                nowStatus = 510;
                item.setWaybillStatus(nowStatus);
                break;
            case 3:
                nowStatus = 610;
                item.setWaybillStatus(nowStatus);
                break;
            default:
                break;
        }
        if (exceptionReason != null && exceptionReason instanceof String) {
            item.setExceptionReason((String) exceptionReason);
        }

        TrackParams trackParams;
        if (!ResConfig.isUpdateEvent() || null ==
                item.getWaybillNo()) {
            return preStatus;
        }
        trackParams = ReportEventUtil.createTrackParamsByWaybillItem("102", item);
        Locus.reportEventParams(getContext(), trackParams);
        return preStatus;
    }

    /**
     * 运单的客户更改预约日期
     *
     * @param item
     * @param bookDate
     * @param bookTime
     */
    protected void updateWaybillStatusFromChangeBookDate(WayBillItem item, String bookDate,
                                                         String bookTime) {
        // Both values must pass FormatUtil's checks; if either fails, neither the date nor the
        // time is changed.
        if (item == null) {
            return;
        }
        if (!FormatUtil.isBookDateValid(bookDate) || !FormatUtil.isBookTimeValid(bookTime)) {
            return;
        }
        item.setCustomerPreDate(bookDate);
        item.setCustomerPreTime(bookTime);
    }


    /**
     * Builds the feedback request shared by all paths: waybill, payment type, sign time, postman,
     * amounts, location fields, call/SMS flags, Wi-Fi scan list, device id, and GPS and Wi-Fi
     * switch states.
     */
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem wayBillItem) {
        DoFedbackRequest request = new DoFedbackRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        request.setWaybillNo(wayBillItem.getWaybillNo());
        // getPaymentType maps the subclass's pay method, so method 5 is sent as payment type 3.
        request.setPaymentType(getPaymentType(getPayMethod()));
        request.setSignTime(format.format(new Date()));
        request.setPostmanId(UserManager.getUserInfo().getUserId());

        request.setActualAmount(wayBillItem.getAmountReceivable());
        request.setActualRefundAmount(wayBillItem.getRefundAmount());

        // With a null location the GIS string is empty and there is no extend map, while the error
        // code and info come from mErrorLocation.
        request.setGis(getGis(location));
        request.setExtendMap(getExtendMap(location));
        request.setGisErrorCode(getGisErrorCode(location));
        request.setGisErrorInfo(getGisErrorInfo(location));
        request.setCalled(wayBillItem.isCalled());
        request.setSmsed(wayBillItem.isSmsed());

        //记录当前wifi列表
        List<WifiScanResult> scanResultList = WifiUtil.getInstance().getWifiList(getContext());
        // Only a non-empty scan list is copied into the request's own list.
        if (scanResultList != null && !scanResultList.isEmpty()) {
            request.wifiList.addAll(scanResultList);
        }

        //记录utdid
        request.utdid = UTDevice.getUtdid(getActivity());

        //gps、wifi开关状态
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            // The GPS and Wi-Fi flags are set only while the fragment has an activity; otherwise
            // they keep the request's defaults.
            android.location.LocationManager manager =
                    (android.location.LocationManager) getActivity().getApplicationContext().getSystemService(Context
                            .LOCATION_SERVICE);
            if (manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                request.gpsOpen = true;
            } else {
                request.gpsOpen = false;
            }

            WifiManager wifi =
                    (WifiManager) getActivity().getApplicationContext().getSystemService(Context
                            .WIFI_SERVICE);
            if (wifi != null && wifi.isWifiEnabled()) {
                request.wifiOpen = true;
            } else {
                request.wifiOpen = false;
            }

        }
        // Callers add payment fields afterwards, as the POS and MPOS handlers do, before passing
        // it to requestSubmit.
        return request;
    }

    /**
     * Gives the fix's error code as a string, or null for a successful fix or when there is no
     * location at all, the stored failed fix included.
     */
    @Nullable
    private String getGisErrorCode(AMapLocation location) {
        if (location == null) {
            location = mErrorLocation;
        }
        if (location == null) {
            return null;
        }
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            return null;
        }
        return "" + location.getErrorCode();
    }

    /**
     * Maps pay method 5 to payment type 3; any other value passes through, e.g. 0 stays 0.
     */
    public static int getPaymentType(int payMethId) {
        if (payMethId == 5) {
            return 3;
        }
        return payMethId;
    }

    /**
     * Uses the stored failed fix when no location is given, then lets LocationUtils build the
     * text.
     */
    private String getGisErrorInfo(AMapLocation location) {
        if (location == null) {
            location = mErrorLocation;
        }
        return LocationUtils.getGisErrorInfo(location);
    }

    /**
     * Accuracy and location type are sent only for a successful fix; otherwise the map is null.
     */
    private Map<String, String> getExtendMap(AMapLocation location) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("accuracy", "" + location.getAccuracy());
        map.put("locationType", "" + location.getLocationType());
        return map;
    }

    /**
     * Longitude comes first, then latitude, e.g. "120.1,30.2"; a null location gives an empty
     * string.
     */
    private String getGis(AMapLocation location) {
        if (location == null) {
            return "";
        }
        return location.getLongitude() + "," + location.getLatitude();
    }

    /**
     * Reports the action to MBManager with the back type, the receiver address and its
     * coordinates, and the latest Locus location. Types other than the three submission types
     * report nothing.
     */
    private void reportMB(DoFedbackRequest request, WayBillItem item, int type) {
        if (request == null) {
            return;
        }
        MBActionLogFeature feature = null;
        switch (type) {
            case REQ_SIGN:
                feature = new MBActionLogFeature(MBActionType.DISPATCHING_SIGN.getCode());
                break;
            case REQ_DETAIN:
                feature = new MBActionLogFeature(MBActionType.DISPATCHING_DETAIN.getCode());
                break;
            case REQ_REJECTION:
                feature = new MBActionLogFeature(MBActionType.DISPATCHING_REJECTION.getCode());
                break;
            default:
                break;
        }
        if (feature == null) {
            return;
        }
        feature.putExtend("back_type", request.getBackType());
        feature.putExtend("dest_addr", item.getDisplayAddress());//收件地址
        feature.putExtend("dest_lonlat", item.getCreateGis());//收件地址经纬度

        //添加位置信息
        SimpleLocation loc = Locus.getLastLocation(getContext());
        // Location details are added only when Locus has a last location.
        if (loc != null) {
            feature.putExtend("loc_lon", loc.getLongitude());
            feature.putExtend("loc_lat", loc.getLatitude());
            // Mode values 1 to 4 become gps, cell, wifi and other; any other value leaves loc_mode
            // out.
            switch (loc.getLm()) {
                case 1:
                    feature.putExtend("loc_mode", "gps");
                    break;
                case 2:
                    feature.putExtend("loc_mode", "cell");
                    break;
                case 3:
                    feature.putExtend("loc_mode", "wifi");
                    break;
                case 4:
                    feature.putExtend("loc_mode", "other");
                    break;
            }

            // Only values 1 and 2 add loc_cs, as gcj02 and wgs84.
            switch (loc.getCs()) {
                case 1:
                    feature.putExtend("loc_cs", "gcj02");
                    break;
                case 2:
                    feature.putExtend("loc_cs", "wgs84");
                    break;
            }
            feature.putExtend("loc_accurracy", loc.getAccuracy());
        }

        MBManager.reportActionInfo(feature, request.getWaybillNo());
    }

    /**
     * Unknown types give an empty event id.
     */
    private String getEventId(int type) {
        String value = "";
        switch (type) {
            case REQ_DETAIN:
                value = "tms_order_reqfordelay";
                break;
            case REQ_REJECTION:
                //拒收提交事件
                value = "tms_refusesign_success";
                break;
            case REQ_SIGN:
                //签收提交事件
                value = "tms_sigin_success";
                break;
        }
        return value;
    }

    /**
     * REQ_SIGN and any unknown type are reported as "normal".
     */
    private String getSingType(int type){
        String signType = "normal";
        switch (type) {
            case REQ_DETAIN:
                signType = "retention";
                break;
            case REQ_REJECTION:
                signType = "reject";
                break;
        }
        return signType;
    }

    /**
     * Error callback from PosLanDiUtils for a P990 payment; it only shows the message.
     */
    @Override
    public void onErr(String failureInfo) {
        showInfoToast(failureInfo);
    }

    /**
     * A successful P990 payment is submitted together with its record, so it is saved locally
     * before sending.
     */
    @Override
    public void onSuccess(LanDiP990PosParam posParam) {
        sendLanDiPosPayResult(posParam, true);
    }

    /**
     * Submits the current single waybill with P990 card data, using mapLocation as the location.
     * It depends on mWayItemByPos having been set by doSingleSignAction.
     */
    private void sendLanDiPosPayResult(LanDiP990PosParam ltLanDiPosParam, boolean posDeviceSupplier) {
        if (ltLanDiPosParam == null) {
            return;
        }
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, mWayItemByPos.m2);
        // The trace number fills both payTrace and terminalTrace, and traceTime is the date string
        // followed directly by the time string.
        req.setPayAccount(ltLanDiPosParam.cardNo).setPayTrace(ltLanDiPosParam.traceNo)
                .setTerminalTrace(ltLanDiPosParam.traceNo)
                .setTraceTime(ltLanDiPosParam.date + ltLanDiPosParam.time).setIssuer(ltLanDiPosParam.issue)
                .setBatchNo(ltLanDiPosParam.batchNo)
                .setDeviceSupplier("wxLANDI_P990")
                .setTerminal(ltLanDiPosParam.terminalId);
        // With true, the record goes to requestSubmit so it is persisted before sending and
        // cleared after success; with false the plain request is sent.
        if (posDeviceSupplier) {
            requestSubmit(req, ltLanDiPosParam);
        } else {
            requestSubmit(req);
        }
    }

    /**
     * Same as the P990 variant but reads the A8 parameter fields and labels the supplier as an A8
     * device.
     */
    private void sendLanDiPosA8PayResult(LanDiA8PosParam ltLanDiPosParam, boolean posDeviceSupplier) {
        if (ltLanDiPosParam == null) {
            return;
        }
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, mWayItemByPos.m2);
        req.setPayAccount(ltLanDiPosParam.CARDNO).setPayTrace(ltLanDiPosParam.TRACE_NO)
                .setTerminalTrace(ltLanDiPosParam.TRACE_NO)
                .setTraceTime(ltLanDiPosParam.DATE + ltLanDiPosParam.TIME).setIssuer(ltLanDiPosParam.ISS_NO)
                .setBatchNo(ltLanDiPosParam.BATCH_NO)
                .setDeviceSupplier("HMJ_LANDI_A8")
                .setTerminal(ltLanDiPosParam.TER_ID);
        if (posDeviceSupplier) {
            requestSubmit(req, ltLanDiPosParam);
        } else {
            requestSubmit(req);
        }
    }

    /**
     * Checks A8 payment returns first, then P990, then the MPOS signature screen; anything else
     * goes to the parent class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An A8 result is always shown as a toast, but the waybill is submitted only when REJCODE
        // is "00".
        if (PosDeviceUtils.isLanDiPosA8()
                && PosLanDiA8Utils.isCanPayByLanDiPos()
                && PosLanDiA8Utils.isReturnFromLanDiPay(requestCode)) {
            PosLanDiA8Utils.handleLanDiActivityResult(requestCode, resultCode, data, new PosLanDiA8Utils.OnConsumReturnCallback() {
                @Override
                public void onSuccess(LanDiA8PosParam posParam) {
                    showBusy(false);
                    // 显示交易结果信息
                    showInfoToast(posParam.REJCODE_CN);
                    if ("00".equals(posParam.REJCODE)) {
                        sendLanDiPosA8PayResult(posParam, true);
                    }
                }

                @Override
                public void onErr(String failureInfo) {
                    showBusy(false);
                    showInfoToast(failureInfo);
                }
            });
        } else if (PosDeviceUtils.isLanDiPosP990()
                && PosLanDiUtils.isReturnFromLanDiPay(requestCode)) {
            // P990 results are parsed by PosLanDiUtils, which calls back into this fragment's
            // onSuccess or onErr.
            showBusy(false);
            PosLanDiUtils.handleLanDiActivityResult(requestCode, resultCode, data, this);
        } else if (requestCode == REQ_CODE_SIGN_MPOS && resultCode == Activity.RESULT_OK && data != null && mPosPay != null) {
            // Needs RESULT_OK, non-null data and an initialized mPosPay. It completes transData
            // from the returned data and then submits the current waybill.
            mPosPay.onActivityResult(transData, data);
            signByMpos(mWayItemByPos.m2);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the request with MPOS card data from transData; the old voucher number fills both
     * terminalTrace and voucherNo.
     */
    private void signByMpos(WayBillItem wayBill) {
        DoFedbackRequest doFedbackRequest = getDoFedbackRequest(mapLocation, wayBill);
        doFedbackRequest.setPayAccount(transData.payerAcctNo).setPayTrace(transData.refNo)
                .setTerminalTrace(transData.old_voucherNo).setTraceTime(transData.transDate +
                transData.transTime).setIssuer(transData.iss_bank_no).setVoucherNo(transData
                .old_voucherNo).setBatchNo(transData.batchNo).setDeviceSupplier("MPOS").setTerminal(transData
                .terminalNo);
        requestSubmit(doFedbackRequest);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_SEND;
    }

    /**
     * Receives asynchronous results for this fragment, both MPOS setup data and the end of a
     * batch.
     */
    @Override
    public void onHandlerResult(Object request, int what, Object response) {

        // Setup result for MPOS. The data is kept in transData, and the signature screen is
        // started; its result comes back under REQ_CODE_SIGN_MPOS.
        if (what == REQ_CODE_SIGN_CHENGBANG_UNION) {
            if (response != null) {
                transData = (SpdbTransData) response;
                startActivityForResult(new Intent(getContext(), SignatureActivity.class), REQ_CODE_SIGN_MPOS);
            }
        } else if (what == WHAT_BATCH_SIGN) {
            // Final batch result forwarded by BatchHelper after the last waybill; busy is hidden
            // and the subclass gets the whole batch list.
            showBusy(false);
            if (response != null) {
                doSubmitSuccess(mBatchHelper.mItems);
            }
        } else {
            super.onHandlerResult(request, what, response);
        }

    }

    /**
     * For a batch, busy state is shown through the two-argument showBusy; other codes go to the
     * parent class.
     */
    @Override
    public void onLoading(Object request, int what) {
        if (what == WHAT_BATCH_SIGN) {
            showBusy(true, true);
        } else {
            super.onLoading(request, what);
        }
    }

    /**
     * Shows the batch dialogs. Each dialog offers "next", which skips the failed waybill through
     * mNextSign, and a second button that resends it through mBatchHelper.retry.
     */
    @Override
    public void onError(Object request, int what, String errorMsg,
                        AsynEventException e) {
        if (what == WHAT_BATCH_SIGN) {
            showBusy(false);

            // A hint toast appears when there is no network or the network type is "2g"; the
            // dialogs below are shown either way.
            NetworkUtil netWorkUtil = NetworkUtil.getInstance(getContext().getApplicationContext
                    ());
            if (!netWorkUtil.isNetworkAvailable() || "2g".equals(netWorkUtil.getCurrentNetworkType())) {
                CNToast.showShort(getContext(), "网络状态不佳,请检查网络设置");
            }

            // Non-Mtop errors only clear busy state and show the hint, with no dialog, so the
            // batch stops at this waybill.
            if (e != null && e instanceof MtopMgr.MtopException) {
                MtopResponse response = ((MtopMgr.MtopException) e).getMtopResponse();
                // Server asks for confirmation: the dialog shows its title and body with ';'
                // turned into line breaks.
                if (response != null && "FAIL_BIZ_WARN_ANTI_ARTIFICIAL_SIGN".equals(response.getRetCode())) {
                    DoFedbackResponse doFedback = AppMtopManager.ConvertResponseToOutputResult
                            (response, DoFedbackResponse.class);
                    String title = doFedback.getData().title;
                    String content = doFedback.getData().body.replaceAll("[;]", "<br />");
                    MessageDialogFragment dlg = showMessageDlg(title, content);
                    dlg.setButtomText(getString(R.string.common_button_next), getString(R.string
                            .receive_confirm_ok));
                    dlg.setOnCancelClickListener(mNextSign);
                    // OK sets forceFeedback on the failed request and resends it under the current
                    // mWhat, so the batch continues from the same waybill.
                    dlg.setOnOKClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 强制签收后重试当前运单
                            try {
                                ((DoFedbackRequest) request).setForceFeedback(true);
                                mBatchHelper.retry((DoFedbackRequest) request);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                // Generic failure dialog with the waybill number and the server's return message
                // when it has one.
                String title = getString(R.string.appzpb_dispatched_failure);
                DoFedbackRequest doFedbackRequest = (DoFedbackRequest) request;
                String waybillNo = getString(R.string.scan_way_bill_num,
                        doFedbackRequest.getWaybillNo());
                StringBuilder content = new StringBuilder(waybillNo);
                content.append("<br />").append(getString(R.string
                        .send_detail_failue_reason_lable));
                if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                    content.append(response.getRetMsg());
                }
                MessageDialogFragment dlg = showMessageDlg(title, content.toString());
                dlg.setButtomText(getString(R.string.common_button_next), getString(R.string
                        .common_button_retry));
                dlg.setOnCancelClickListener(mNextSign);
                // Retry resends the unchanged request for the same waybill.
                dlg.setOnOKClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mBatchHelper.retry((DoFedbackRequest) request);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        } else {
            super.onError(request, what, errorMsg, e);
        }
    }

    /**
     * Releases the MPOS helper and unregisters the batch helper from UmbraManager before the
     * parent teardown.
     */
    @Override
    public void onDestroy() {
        if (mPosPay != null) {
            mPosPay.onDestory();
            mPosPay = null;
        }
        if (mBatchHelper != null) {
            mBatchHelper.onDestory();
            mBatchHelper = null;
        }
        super.onDestroy();
    }

}
