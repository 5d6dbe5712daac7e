/*
 * Submits delivery feedback (signed, detained or rejected) for waybills and, when the pay method
 * is 2, first collects card payment through one of several POS paths. A single item goes from a
 * location fix to dispatchSign, then through an optional POS step to requestSubmit. requestSubmit
 * stores any payment record before the network call; on success it clears that record, updates the
 * item's status, reports tracking events and hands off to the subclass's doSubmitSuccess. Several
 * items go through the inner BatchHelper, which sends one request at a time with the item index
 * encoded as an offset from WHAT_BATCH_SIGN, and moves on only after each result or the user's
 * choice in an error dialog. mWayItemByPos, mapLocation, mErrorLocation, transData and
 * mSubmitSubscription are shared across these callbacks, so the single-item pair must be set
 * before any location or payment result arrives.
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
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LocationUtils;
import com.milavan.middleware.common.utils.NetworkUtil;
import com.milavan.middleware.common.utils.PosDeviceUtils;
import com.milavan.middleware.common.utils.SafeGuardUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.EventWayBillStateChange;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosFunctionImpl;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosLanDiA8Utils;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosLanDiUtils;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiA8PosParam;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiP990PosParam;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.PosParam;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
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
import com.milavan.wireless.middleware.pay.unionpay.UnionPay;
import com.milavan.wireless.sdk.database.OrderPayModel;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;
import com.newland.sdk.spdbtrans.SpdbTransData;
import com.ut.device.UTDevice;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;

import rx.Subscriber;
import rx.Subscription;

/**
 * Abstract base for sign screens: subclasses supply doSubmitSuccess and override getPayMethod,
 * whose base value 0 never selects a POS path. The class also acts as the P990 POS consumption
 * callback through onErr and onSuccess.
 */
public abstract class XAbsSignFragment extends AliQinMobileFragment implements PosLanDiUtils.OnConsumReturnCallback {
    protected static final int REQ_SIGN_SUCCESS_CODE = 4369;
    /**
     * Feedback type codes, stored as the first member of mWayItemByPos and as BatchHelper.mType;
     * after a successful submission they pick the status update and the tracking action.
     */
    public static final int REQ_DETAIN = 10001;
    public static final int REQ_REJECTION = 10002;
    public static final int REQ_SIGN = 10003;
    public static final int REQ_CHANGE_BOOK_DATE = 10004;
    private static final int WHAT_SINGLE_SIGN = 50335745;
    /**
     * Base state code for batch requests: item i of a batch is sent with WHAT_BATCH_SIGN + i, and
     * batch-level loading, errors and the final result are reported back to the fragment under
     * this base value.
     */
    private static final int WHAT_BATCH_SIGN = 50335745;
    /**
     * Last successful location fix; POS and union-pay submissions build their request from it
     * instead of taking a fresh fix.
     */
    protected AMapLocation mapLocation;
    /**
     * Last failed fix; getGisErrorCode and getGisErrorInfo fall back to it when a request is built
     * without a location.
     */
    protected AMapLocation mErrorLocation;
    /**
     * Created only by initMopsPay; the Chengbang MPOS fallback and the signature result both use
     * it.
     */
    private MPOSPay mPosPay;
    /**
     * Activity request codes for the MPOS signature screen and the Chengbang union-pay app; the
     * union-pay code is also handled as a state code in onHandlerResult.
     */
    private static final int REQ_CODE_SIGN_MPOS = 4097;
    private static final int REQ_CODE_SIGN_CHENGBANG_UNION = REQ_CODE_SIGN_MPOS + 1;
    private BatchHelper mBatchHelper;
    /**
     * Receiver phone numbers of the last successful submission, returned by getSignNumbers: one
     * number for a single item, a comma-joined list for a batch.
     */
    private String mNumbers;
    /**
     * First login user name, passed to the MPOS payment as the employee number.
     */
    private String mEmployNo;
    /**
     * Read from the key_industry_type argument with default 1, and used to pick the
     * SendDataManager instance.
     */
    private int industryType = 1;//行业类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the batch helper's Umbra registration lasts for the fragment's life;
        // onDestroy releases it.
        mBatchHelper = new BatchHelper(this);
        Bundle arguments = this.getArguments();
        if(arguments!= null){
            // Without this argument the default of 1 is kept.
            if(arguments.containsKey("key_industry_type")){
                industryType = arguments.getInt("key_industry_type", 1);
            }
        }
    }

    /**
     * Must run before signByCBPos or the MPOS signature result is reached, since both use mPosPay
     * and mEmployNo; when no login names exist mEmployNo stays null.
     */
    protected void initMopsPay() {
        mPosPay = new MPOSPay(this);
        List<String> pids = UserManager.getLoginUserNames();
        if (pids != null && pids.size() > 0) {
            mEmployNo = pids.get(0);
        }
    }

    /**
     * Non-null while a feedback request is in flight; the result and error callbacks clear it, so
     * it serves as the one-submission-at-a-time guard.
     */
    private Subscription mSubmitSubscription;

    protected boolean isSubmitting() {
        return mSubmitSubscription != null;
    }

    public int getIndustryType(){
        return industryType;
    }

    public void setIndustryType(int industryType){
        this.industryType = industryType;
    }

    protected void doBatchSignAction(final List<WayBillItem> items, final int type) {
        // Keeps the busy dialog from showing immediately unless the caller asks for it.
        doBatchSignAction(items, type, false);
    }

    protected void doBatchSignAction(final List<WayBillItem> items, final int type, boolean showDialog) {
        // Null or empty lists do nothing. A one-item list takes the single-item path, so POS
        // payment still applies to it.
        if (items == null || items.size() < 1) {
            return;
        }

        if (items.size() == 1) {
            doSingleSignAction(items.get(0), type);
            return;
        }

        // Batch signing cannot collect Chengbang POS payment per item, so that combination is
        // refused with an error dialog.
        if(getPayMethod()==2
                && "CHENGBANGPEISONG-0001".equals(UserManager.getUserInfo().getCpCode())){
            showMessageDlg(R.string.appzpb_sign_error);
            return;
        }
        showBusyDelay(true, showDialog);
        LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean ok, AMapLocation location) {
                // The listener removes itself on its first callback, so later location updates do
                // not start another batch run.
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (ok) {
                    mapLocation = location;
                }else{
                    mErrorLocation = location;
                }
                // A failed fix is kept in mErrorLocation and the batch gets null, so its requests
                // carry no coordinates but do carry the fix's error code and info.
                mBatchHelper.batchSign(ok ? location : null, items, type);
            }
        });
    }

    protected void doSingleSignAction(final WayBillItem wayBill, final int type) {
        // A second request while one is in flight only keeps the busy indicator shown.
        if (isSubmitting()) {
            showBusy(true);
            return;
        }
        // Stored before the location request because dispatchSign, the POS callbacks,
        // onActivityResult and the submit result all read the item and feedback type from this
        // pair.
        mWayItemByPos = new Duo<Integer, WayBillItem>(type, wayBill);
        showBusyDelay(true);
        LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean ok, AMapLocation location) {
                // The listener removes itself so only the first fix reaches dispatchSign.
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (ok) {
                    mapLocation = location;
                }else{
                    mErrorLocation = location;
                }
                dispatchSign(ok, location, wayBill);
            }
        });
    }

    public void dispatchSign(boolean isSuccess, AMapLocation location, WayBillItem wayBill) {
            // With pay method 2 the device decides the path, checked in this order: LanDi A8,
            // LanDi P990, then the Chengbang carrier code. Every other case submits the feedback
            // directly.
            if(getPayMethod() == 2
                    && PosLanDiA8Utils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosA8()) {
                signByHMJPos(isSuccess, wayBill);
            }else if(getPayMethod() == 2
                    && PosLanDiUtils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosP990()){
                signByWXPos(isSuccess, wayBill);
            } else if (getPayMethod() == 2 && "CHENGBANGPEISONG-0001".equals(UserManager.getUserInfo().getCpCode())) {
                signByCBPos();
            } else {
                // A failed fix passes null, so the GIS error fields come from mErrorLocation; the
                // item is read from mWayItemByPos set by doSingleSignAction.
                DoFedbackRequest req = getDoFedbackRequest(!isSuccess ? null : location, mWayItemByPos.m2);//pos pad直接提交反馈结果
                requestSubmit(req);
            }
    }


    /**
     * First member is the feedback type (REQ_DETAIN, REQ_REJECTION or REQ_SIGN), second the item
     * being signed; only the single-item path sets it.
     */
    private Duo<Integer, WayBillItem> mWayItemByPos;

    public void signByCBPos() {
        // The busy indicator is hidden because the next step may open a payment or signature
        // screen.
        showBusy(false);
        OrderPayModel info = XPayDaoManager.readEntity(mWayItemByPos.m2.getWaybillNo());
        // A stored record means this waybill was already paid, so the feedback is resubmitted from
        // that record instead of charging the card again.
        if (info != null) {
            if("MPOS".equals(info.getDeviceSupplier())){
                transData = XPayDaoManager.payModel2SpdbTransData(info);
                // MPOS receipts need an electronic signature; without one the signature screen
                // opens and onActivityResult finishes the flow through signByMpos.
                if (TextUtils.isEmpty(info.getElecSign())) {
                    Intent intent = new Intent(getContext(), SignatureActivity.class);
                    startActivityForResult(intent, REQ_CODE_SIGN_MPOS);
                } else {
                    signByMpos(mWayItemByPos.m2);
                }
            }else{
                // isSave is false because this record is already stored.
                signedUnionpayPDA(UnionPay.payModel2UnionChengbangResultInfo(info), false, mWayItemByPos.m2);//pos 代付成功，即时提交反馈结果
            }
        } else {
            double amount = mWayItemByPos.m2.getAmountReceivable();
            // The Chengbang union-pay app is tried first; if it cannot be started, MPOS payment is
            // used with a description in the form waybillNo,supplierName.
            boolean isDone = UnionPay.doChengbangPay(this, REQ_CODE_SIGN_CHENGBANG_UNION, mWayItemByPos.m2.getWaybillNo(), amount);
            if (!isDone) {
                StringBuilder builder = new StringBuilder(mWayItemByPos.m2.getWaybillNo()).append(",").append(mWayItemByPos.m2.getSupplierName());
                mPosPay.startPayForResult(mEmployNo, amount, builder.toString());
            }
        }
    }

    /**
     * Asks whether the P990 terminal already charged this waybill. On yes, a saved P990 record is
     * resubmitted without being saved again, or plain feedback is sent when no record exists. On
     * no, a consumption is started for the receivable amount, and its result comes back through
     * onActivityResult and then onSuccess or onErr.
     */
    public void signByWXPos(final boolean isSuccess, final WayBillItem wayBill) {
        showPosConfirmDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanDiP990PosParam param = PosLanDiUtils.getInfo(getContext(), mWayItemByPos.m2.getWaybillNo());
                if (param != null) {
                    sendLanDiPosPayResult(param, false);
                } else {
                    DoFedbackRequest req = getDoFedbackRequest(!isSuccess ? null : mapLocation, mWayItemByPos.m2);//pos pad直接提交反馈结果
                    requestSubmit(req);
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PosFunctionImpl(XAbsSignFragment.this).consume(Double.valueOf(wayBill.getAmountReceivable()));
            }
        });
    }

    /**
     * Same flow as signByWXPos for the A8 terminal: its saved record is stored under "LANDI_A8"
     * plus the waybill number, and a finished consumption comes back through the A8 callback in
     * onActivityResult.
     */
    public void signByHMJPos(final boolean isSuccess, final WayBillItem wayBill) {
        showPosConfirmDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanDiA8PosParam param = SafeGuardUtils.safeGetObjectInfo(getContext(), "LANDI_A8" + mWayItemByPos.m2.getWaybillNo(), LanDiA8PosParam.class);
                if (param != null) {
                    sendLanDiPosA8PayResult(param, false);
                } else {
                    DoFedbackRequest req = getDoFedbackRequest(!isSuccess ? null : mapLocation, mWayItemByPos.m2);//pos pad直接提交反馈结果
                    requestSubmit(req);
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PosFunctionImpl(XAbsSignFragment.this).consume(Double.valueOf(wayBill.getAmountReceivable()));
            }
        });
    }

    public void showPosConfirmDialog(View.OnClickListener sureClickListener, View.OnClickListener cancelClickListener) {
        String tag = "XAbsSignConfirmDialog";
        TwoBtnFromBottomDialogFragment dialog = (TwoBtnFromBottomDialogFragment) getFragmentManager().findFragmentByTag(tag);
        // A dialog still showing under the same tag is dismissed first, so only one confirmation
        // is on screen at a time.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = TwoBtnFromBottomDialogFragment.newInstance();
        dialog.setSureButtonText("POS已支付");
        dialog.setCancelButtonText("POS未支付");
        // Needed because dialog is reassigned above, and the anonymous listeners need a final
        // reference; each button runs its listener, if one is given, and then dismisses the
        // dialog.
        final TwoBtnFromBottomDialogFragment finalDialog = dialog;
        dialog.setTitle("是否已经pos支付过?");
        dialog.setBtnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                finalDialog.dismiss();
            }
        });
        dialog.setBtnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureClickListener != null) {
                    sureClickListener.onClick(v);
                }
                finalDialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(),tag);
    }





    private synchronized void requestSubmit(final DoFedbackRequest req) {
        // Plain feedback, with no payment record to store.
        requestSubmit(req, null);
    }

    private synchronized void requestSubmit(final DoFedbackRequest req, UnionPay.UnionChengbangResultInfo info) {
        requestSubmit(req, info, null);
    }

    /**
     * Synchronized together with the isSubmitting check, so only one feedback request is in
     * flight. A null request only hides the busy indicator; a call made while another is running
     * only keeps it shown.
     */
    private synchronized void requestSubmit(final DoFedbackRequest req, UnionPay.UnionChengbangResultInfo info, PosParam posParam) {
        if (req == null) {
            showBusy(false);
            return;
        }
        if (isSubmitting()) {
            showBusy(true);
            return;
        }
        // Payment data is stored in the subscribe step, before super.call sends the request, so a
        // payment survives a failed submission and can be resubmitted later from the POS
        // confirmation dialog or from signByCBPos.
        mSubmitSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(req) {
            public void call(Subscriber<? super MtopResponse> rx) {
                // Union-pay results are stored by waybill number, where signByCBPos reads them
                // back.
                if (info != null && mRequest != null) {
                    XPayDaoManager.insert(((DoFedbackRequest)mRequest).getWaybillNo(), info);
                }
                // P990 data is saved only when the device check holds and the parameter really is
                // a P990 record; A8 data is saved under "LANDI_A8" plus the waybill number.
                boolean isLanDiPosP990 = PosLanDiUtils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosP990();
                if (isLanDiPosP990 && posParam != null && mRequest != null && posParam instanceof LanDiP990PosParam) {
                    DoFedbackRequest dfr = (DoFedbackRequest) mRequest;
                    PosLanDiUtils.saveInfo(getContext(), (LanDiP990PosParam) posParam, dfr.getWaybillNo());
                } else if (PosLanDiA8Utils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosA8() && null != posParam) {
                    DoFedbackRequest dfr = (DoFedbackRequest) mRequest;
                    SafeGuardUtils.safeSaveObjectInfo(getContext(), posParam, "LANDI_A8" + dfr.getWaybillNo());
                }
                super.call(rx);
            }
        }, mMtopTransformer, new MFragment.MSubscriber<DoFedbackResponse>() {
            @Override
            protected void onResult(DoFedbackResponse response, Object syncStub) {
                // Cleared first so later submissions are allowed even when the response has no
                // data; in that case nothing is updated and doSubmitSuccess is not called.
                mSubmitSubscription = null;
                if (response != null && response.getData() != null) {
                    if (req != null) {
                        // Success removes the stored payment records, so signing this waybill
                        // again starts a new payment.
                        XPayDaoManager.deleteByOrderNo(req.getWaybillNo());
                        boolean isLanDiPosP990 = PosLanDiUtils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosP990();
                        if (isLanDiPosP990) {
                            PosLanDiUtils.clearInfo(getContext(), req.getWaybillNo());
                        } else if (PosLanDiA8Utils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosA8()) {
                            SafeGuardUtils.safeClearInfo(getContext(), "LANDI_A8" + req.getWaybillNo());
                        }
                        WayBillItem wayBillItem = mWayItemByPos.m2;
                        CNLog.d("mWayItemByPos.m1:" + mWayItemByPos.m1);


                        reportMB(req, wayBillItem, mWayItemByPos.m1);
                        int statu = 0;
                        // The type from mWayItemByPos picks the status update. Each update returns
                        // the item's status from before the change, and a positive value triggers
                        // the data-manager sync; a rejection also posts a state-change event.
                        switch (mWayItemByPos.m1){
                            case REQ_DETAIN:
                                statu = updateWaybillStatusFromDetain(wayBillItem, req.getExceptionReasonValue());
                                break;
                            case REQ_REJECTION:
                                statu = updateWaybillStatusFromRejection(wayBillItem, req.getExceptionReasonValue());
                                EventBus.getDefault().post(new EventWayBillStateChange(REQ_REJECTION,0,wayBillItem));
                                break;
                            case REQ_SIGN:
                                statu = updateWaybillStatusFromSign(wayBillItem, "");
                                break;
                        }
                        if(statu > 0) {
                            SendDataManager.getInstance(getIndustryType()).updateWayBillDataStatu(statu, wayBillItem, mapLocation);
                        }
                        // Set before the subclass callback so getSignNumbers already returns this
                        // number inside it.
                        mNumbers = wayBillItem.getReceiverMobile();
                        doSubmitSuccess(req, response);
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(Throwable e, Object syncStub) {
                WayBillItem wayBillItem = mWayItemByPos.m2;
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                    // This server code is a warning the courier can override: semicolons in the
                    // body become line breaks for the dialog, and confirming resends the same
                    // request with forceFeedback set.
                    if (mtopResponse != null && "FAIL_BIZ_WARN_ANTI_ARTIFICIAL_SIGN".equals(mtopResponse.getRetCode())) {
                        // Cleared before the dialog so the forced resubmission is not blocked by
                        // isSubmitting.
                        mSubmitSubscription = null;
                        showBusy(false);
                        DoFedbackResponse outputResult = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, DoFedbackResponse.class);
                        String title = outputResult.getData().title;
                        String msg = outputResult.getData().body.replaceAll("[;]", "<br />");
                        MessageDialogFragment messageDialog = showMessageDlg(title, msg);
                        messageDialog.setButtomText(getString(R.string.scan_confirm_no), getString(R.string.receive_confirm_ok));
                        messageDialog.setOnOKClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (req != null) {
                                    req.setForceFeedback(true);
                                    requestSubmit(req);
                                }
                            }
                        });
                        return;
                    }
                }
                // Other errors go to the base handler, and the guard is cleared afterwards so the
                // user can try again.
                super.onError(e, syncStub);
                mSubmitSubscription = null;
            }
        });
    }

    /**
     * Called after a successful submission with the request and response; for a batch these are
     * the last successful pair, and getSignNumbers then holds the collected numbers.
     */
    public abstract void doSubmitSuccess(DoFedbackRequest req, DoFedbackResponse response);

    @Override
    public void onLoading(Object requestContent, int stateCode) {
        // BatchHelper forwards loading under the base code only for the first item, so the
        // blocking busy dialog appears once per batch; other codes get the base handling.
        if (stateCode == WHAT_BATCH_SIGN) {
            showBusy(true, true);
        } else {
            super.onLoading(requestContent, stateCode);
        }
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_SEND;
    }

    /**
     * MPOS transaction data, set from a stored record in signByCBPos or from the Chengbang handler
     * result, and read by signByMpos.
     */
    private SpdbTransData transData;

    @Override
    public void onHandlerResult(Object requestContent, int stateCode, Object response) {
        switch (stateCode) {
            // Reached once the last batch item is answered; the request and response are the last
            // successful pair.
            case WHAT_BATCH_SIGN:
                showBusy(false);
                if (response != null) {
                    DoFedbackRequest request = (DoFedbackRequest) requestContent;
                    DoFedbackResponse feedback = (DoFedbackResponse) response;
                    mNumbers = mBatchHelper.mNumbers.toString();
                    doSubmitSuccess(request, feedback);
                }
                break;
            // A result under the Chengbang code carries MPOS transaction data that still needs a
            // signature, so the signature screen opens and onActivityResult continues with
            // signByMpos.
            case REQ_CODE_SIGN_CHENGBANG_UNION:
                if (response != null) {
                    transData = (SpdbTransData) response;
                    Intent intent = new Intent(getContext(), SignatureActivity.class);
                    startActivityForResult(intent, REQ_CODE_SIGN_MPOS);
                }
                break;
            default:
                super.onHandlerResult(requestContent, stateCode, response);
                break;
        }
    }

    @Override
    public void onErr(String info) {
        showInfoToast(info);
    }

    @Override
    public void onSuccess(LanDiP990PosParam posParam) {
        sendLanDiPosPayResult(posParam, true);
    }

    /**
     * Copies P990 card data into a feedback request: the trace number fills both trace fields, and
     * the trace time is the date followed by the time. true marks a fresh payment whose record
     * must be saved; false marks a record read from storage, which is not saved again.
     */
    private void sendLanDiPosPayResult(LanDiP990PosParam posParam, boolean posSignIMMediately) {
        if (posParam == null) return;
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, mWayItemByPos.m2);//pos pad直接提交反馈结果
        req.setPayAccount(posParam.cardNo)
                .setPayTrace(posParam.traceNo)
                .setTerminalTrace(posParam.traceNo)
                .setTraceTime(posParam.date + posParam.time)
                .setIssuer(posParam.issue)
                .setBatchNo(posParam.batchNo)
                .setDeviceSupplier("wxLANDI_P990")
                .setTerminal(posParam.terminalId);
        if (posSignIMMediately) {
            requestSubmit(req, null, posParam);
        } else {
            requestSubmit(req, null, null);
        }
    }

    /**
     * A8 version of sendLanDiPosPayResult, with the same trace-field mapping and the same rule for
     * saving the record.
     */
    private void sendLanDiPosA8PayResult(LanDiA8PosParam posParam, boolean posSignIMMediately) {
        if (posParam == null) return;
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, mWayItemByPos.m2);//pos pad直接提交反馈结果
        req.setPayAccount(posParam.CARDNO)
                .setPayTrace(posParam.TRACE_NO)
                .setTerminalTrace(posParam.TRACE_NO)
                .setTraceTime(posParam.DATE + posParam.TIME)
                .setIssuer(posParam.ISS_NO)
                .setBatchNo(posParam.BATCH_NO)
                .setDeviceSupplier("HMJ_LANDI_A8")
                .setTerminal(posParam.TER_ID);
        if (posSignIMMediately) {
            requestSubmit(req, null, posParam);
        } else {
            requestSubmit(req, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A8 results: a toast shows the reject text, and only reject code "00" submits the
        // payment; errors hide the busy indicator and show the message.
        if (PosDeviceUtils.isLanDiPosA8() && PosLanDiA8Utils.isCanPayByLanDiPos() && PosLanDiA8Utils.isReturnFromLanDiPay(requestCode)) {
            PosLanDiA8Utils.handleLanDiActivityResult(requestCode, resultCode, data, new PosLanDiA8Utils.OnConsumReturnCallback() {
                @Override
                public void onErr(String info) {
                    showBusy(false);
                    showInfoToast(info);
                }

                @Override
                public void onSuccess(LanDiA8PosParam posParam) {
                    showBusy(false);
                    showInfoToast(posParam.REJCODE_CN);
                    if ("00".equals(posParam.REJCODE)) {
                        sendLanDiPosA8PayResult(posParam, true);
                    }
                }
            });
            return;
        }else if(PosDeviceUtils.isLanDiPosP990() && PosLanDiUtils.isReturnFromLanDiPay(requestCode)){
            showBusy(false);
            PosLanDiUtils.handleLanDiActivityResult(requestCode, resultCode, data, XAbsSignFragment.this);
            return;
        } else if (requestCode == REQ_CODE_SIGN_CHENGBANG_UNION) {
            UnionPay.UnionChengbangResultInfo info = null;
            if (resultCode == Activity.RESULT_OK || requestCode == 0) {
                try {
                    info = UnionPay.doChengbangResult(data);
                    if (info != null) {
                        if (info.hasSuccess()) {
                            signedUnionpayPDA(info, true, mWayItemByPos.m2);//pos 代付成功，即时提交反馈结果
                        } else {
                            CNToast.showShort(getActivity(), info.resDesc);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the result was not OK, could not be parsed, or parsed to null; shows
            // the description if there is one, otherwise a generic card failure message.
            CNToast.showShort(getActivity(), info == null ? "刷卡失败!" : info.resDesc);
            return;
        } else if (requestCode == REQ_CODE_SIGN_MPOS && resultCode == Activity.RESULT_OK && data != null) {
            if (mPosPay != null) {
                mPosPay.onActivityResult(transData, data);
                signByMpos(mWayItemByPos.m2);//pos 代付成功，即时提交反馈结果
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With isSave true the result goes to requestSubmit and is stored before sending; false is
     * used when the result came from storage.
     */
    private void signedUnionpayPDA(UnionPay.UnionChengbangResultInfo result, boolean isSave, WayBillItem item) {
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, item);

        req.setPayAccount(result.cardNo)//银行卡号
                .setPayTrace(result.refNo)//交易参考号
                .setTerminalTrace(result.traceNo)//终端流水号
                .setTraceTime(result.getTraceTime())//交易时间
                .setIssuer(result.cardIssuerCode)//银联发卡行ID
                .setBatchNo(result.batchNo)//批次号
                .setDeviceSupplier("PDA_POS")
                .setTerminal(result.terminalNo);//终端号

        // Logs the trace, time, batch and terminal numbers.
        Dlog.e("REQ_UNIONPAY", result.traceNo + "\n" +
                result.getTraceTime() + "\n" +
                result.batchNo + "\n" +
                result.terminalNo + "\n");
        requestSubmit(req, !isSave ? null : result);
    }

    /**
     * Requires transData to be set. The old voucher number fills both the terminal trace and the
     * voucher field, and no payment record is passed, so nothing is stored here.
     */
    private void signByMpos(WayBillItem item) {
        DoFedbackRequest req = getDoFedbackRequest(mapLocation, item);

        req.setPayAccount(transData.payerAcctNo)//卡号
                .setPayTrace(transData.refNo)//交易参考号
                .setTerminalTrace(transData.old_voucherNo)//终端流水号
                .setTraceTime(transData.transDate + transData.transTime)//交易日期 + 交易时间
                .setIssuer(transData.iss_bank_no)//银联发卡行ID
                .setVoucherNo(transData.old_voucherNo)//凭证号
                .setBatchNo(transData.batchNo)//批次号
                .setDeviceSupplier("MPOS")
                .setTerminal(transData.terminalNo);//终端号
        requestSubmit(req);
    }

    @Override
    public void onDestroy() {
        // Releases MPOS and unregisters the batch helper's Umbra key, then nulls both references.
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

    /**
     * Sign-time format in the default time zone with 24-hour hours; the instance is shared by
     * every request this class builds.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds a feedback request from the item's amounts, the current time and the logged-in user.
     * It adds location data (coordinates and extras only for a usable fix, error code and info
     * falling back to mErrorLocation) and device context (Wi-Fi scan list, device id, whether GPS
     * and Wi-Fi are on). The payment type comes from getPayMethod.
     */
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem item) {
        DoFedbackRequest req = new DoFedbackRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        req.setWaybillNo(item.getWaybillNo());
        req.setPaymentType(XAbsSignBottomPanelFragment.getPaymentType(getPayMethod()));
        req.setSignTime(format.format(new Date()));
        req.setPostmanId(UserManager.getUserInfo().getUserId());
        req.setActualAmount(item.getAmountReceivable());
        req.setActualRefundAmount(item.getRefundAmount());
        req.setGis(getGis(location));
        req.setExtendMap(getExtendMap(location));
        req.setGisErrorCode(getGisErrorCode(location));
        req.setGisErrorInfo(getGisErrorInfo(location));
        req.setCalled(item.isCalled());
        req.setSmsed(item.isSmsed());
        // Weight is set only when positive; otherwise the request keeps its default.
        if(item.mWeight>0){
            req.weight = item.mWeight;
        }
        List<WifiScanResult> results = WifiUtil.getInstance().getWifiList(getContext());
        if(results != null && !results.isEmpty()){
            req.wifiList.addAll(results);
        }
        req.utdid = UTDevice.getUtdid(getActivity());
        // Without an attached activity the GPS and Wi-Fi flags keep their defaults.
        if(getActivity() != null && getActivity().getApplicationContext() != null){
            android.location.LocationManager manager = (android.location.LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if(manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
                req.gpsOpen = true;
            }else{
                req.gpsOpen = false;
            }
            WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null && wifiManager.isWifiEnabled()){
                req.wifiOpen = true;
            }else{
                req.wifiOpen = false;
            }
        }
        return req;
    }

    @Nullable
    private String getGisErrorCode(AMapLocation location) {
        // No location and error code 0 both yield null; any other code becomes its decimal string,
        // so code 12 gives "12".
        if(location == null) location = mErrorLocation;
        if (location == null) {
            return null;
        }
        if (location.getErrorCode() == 0) {
            return null;
        } else {
            return "" + location.getErrorCode();
        }
    }

    private String getGisErrorInfo(AMapLocation location) {
        // Falls back to mErrorLocation like getGisErrorCode; the text itself comes from
        // LocationUtils.
        if(location == null) location = mErrorLocation;
        return LocationUtils.getGisErrorInfo(location);
    }

    private Map<String, String> getExtendMap(AMapLocation location) {
        // Only a fix with error code 0 produces extras: accuracy and location type, both as
        // strings.
        if (location == null || location.getErrorCode() != 0) return null;
        Map<String, String> extend = new HashMap<>();
        extend.put("accuracy", location.getAccuracy() + "");
        extend.put("locationType", location.getLocationType() + "");
        return extend;
    }

    private String getGis(AMapLocation location) {
        // Longitude first, then latitude, so 120.15 and 30.28 give "120.15,30.28"; with no
        // location the field is left empty.
        if (location == null) {
            return "";
        } else {
            return location.getLongitude() + "," + location.getLatitude();
        }
    }

    /**
     * Sends the batch one request at a time through MtopImpl, using WHAT_BATCH_SIGN + index as the
     * state code so each result maps back to its item. When forwarding to the fragment it rewrites
     * the codes to WHAT_BATCH_SIGN, so the fragment sees one batch-level loading, error and final
     * result.
     */
    private class BatchHelper extends UmbraAsynStub implements IUmbraListener<DoFedbackRequest, DoFedbackResponse> {

        private List<WayBillItem> mItems;
        private AMapLocation mLocation;
        /**
         * Code of the request now in flight; the item index is mWhat - WHAT_BATCH_SIGN.
         */
        private int mWhat = WHAT_BATCH_SIGN;
        /**
         * Receiver numbers of items whose previous status was positive, joined with commas.
         */
        private StringBuilder mNumbers;
        private String mUmbraKey;
        private int mType;
        /**
         * Last successful request and response; they are reported as the batch result even when
         * later items were skipped.
         */
        private DoFedbackRequest lastDoFedbackRequest;
        private DoFedbackResponse lastDoFedbackResponse;

        private BatchHelper(IUmbraListener listener) {
            super(listener);
            // The key is kept for getUmbraKey and released in onDestory.
            mUmbraKey = UmbraManager.register(this);
        }

        @Override
        public String getUmbraKey() {
            return mUmbraKey;
        }

        /**
         * Resets state for a new batch and sends item 0; the only caller passes at least two
         * items.
         */
        private void batchSign(AMapLocation location, final List<WayBillItem> items, int type) {
            this.mLocation = location;
            this.mItems = items;
            mWhat = WHAT_BATCH_SIGN;
            this.mType = type;
            this.mNumbers = new StringBuilder();
            onExecute(mWhat);
        }

        private void onExecute(final int what){
            // Sends the item at index what - WHAT_BATCH_SIGN; its result comes back in
            // onHandlerResult or onError with the same code.
            int p = what - WHAT_BATCH_SIGN;
            WayBillItem item = mItems.get(p);
            MtopImpl.requestMtop(what, getDoFedbackRequest(mLocation, mItems.get(p)), this);
        }

        /**
         * Skips the current item after an error by advancing mWhat and sending the next item, and
         * returns false once past the end. With 3 items and the last one failing, mWhat becomes
         * base + 3, and 3 is not below 3, so it returns false and the fragment closes the batch.
         */
        private boolean next() {
            if (mItems == null || mItems.size() == 0) return false;
            mWhat++;
            if (mWhat - WHAT_BATCH_SIGN < mItems.size()) {
                retry(getDoFedbackRequest(mLocation, mItems.get(mWhat - WHAT_BATCH_SIGN)));
                return true;
            }
            return false;
        }

        /**
         * Resends under the current mWhat and reports loading first; for items after the first,
         * that code gets the fragment's base loading handling.
         */
        private void retry(DoFedbackRequest req) {
            IUmbraListener listener = getUmbraListener();
            if (listener != null) {
                listener.onLoading(req, mWhat);
            }
            MtopImpl.requestMtop(mWhat, req, this);
        }

        @Override
        public void onLoading(DoFedbackRequest requestContent, int stateCode) {
            // Loading from later items is dropped because their code differs from the base.
            if (stateCode - WHAT_BATCH_SIGN == 0) {//for first item only show progress dialog
                IUmbraListener listener = getUmbraListener();
                if (listener != null) {
                    listener.onLoading(requestContent, WHAT_BATCH_SIGN);
                }
            }
        }

        @Override
        public void onError(DoFedbackRequest requestContent, int stateCode, String errorMsg, AsynEventException exp) {
            IUmbraListener listener = getUmbraListener();
            if (listener != null) {
                // Lets the fragment prepare with the real code, then reports the error under
                // WHAT_BATCH_SIGN so the fragment's batch dialog handles it; the batch waits there
                // until the user picks next or retry.
                listener.beforeHandlerMessage(requestContent, stateCode);
                listener.onError(requestContent, WHAT_BATCH_SIGN, errorMsg, exp);
            }
        }

        /**
         * Records the pair as the latest success, updates the item's status by mType as the
         * single-item path does, and collects its receiver number when the previous status was
         * positive. It then sends the next item, or after the last item forwards the last pair
         * under WHAT_BATCH_SIGN. With 3 items, the result for base + 2 gives index 2, and 2 + 1 =
         * 3 reaches the size, so the batch ends.
         */
        @Override
        public void onHandlerResult(DoFedbackRequest requestContent, int stateCode, DoFedbackResponse response) {
            lastDoFedbackRequest = requestContent;
            lastDoFedbackResponse = response;
            int p = stateCode - WHAT_BATCH_SIGN;
            if (p < mItems.size()) {
                WayBillItem wayBillItem = mItems.get(p);
                reportMB(requestContent, wayBillItem, mType);
                int statu = 0;
                switch (mType){
                    case REQ_DETAIN:
                        statu = updateWaybillStatusFromDetain(wayBillItem, requestContent.getExceptionReasonValue());
                        break;
                    case REQ_REJECTION:
                        statu = updateWaybillStatusFromRejection(wayBillItem, requestContent.getExceptionReasonValue());
                        EventBus.getDefault().post(new EventWayBillStateChange(REQ_REJECTION,0,wayBillItem));
                        break;
                    case REQ_SIGN:
                        statu = updateWaybillStatusFromSign(wayBillItem, "");
                        break;
                }
                if(statu > 0) {
                    if (mNumbers.length() > 0) {
                        mNumbers.append(",");
                    }
                    mNumbers.append(wayBillItem.getReceiverMobile());
                    SendDataManager.getInstance(getIndustryType()).updateWayBillDataStatu(statu, wayBillItem, mapLocation);
                }
            }
            p = p + 1;
            if (p >= mItems.size()) {
                IUmbraListener listener = getUmbraListener();
                if (listener != null) {
                    listener.onHandlerResult(lastDoFedbackRequest, WHAT_BATCH_SIGN, lastDoFedbackResponse);
                }
            }else{
                mWhat++;
                onExecute(mWhat);
            }
        }

        @Override
        public void beforeHandlerMessage(DoFedbackRequest requestContent, int stateCode) {
            // index + 1 equals the size only for the last item, as with base + 2 and 3 items.
            int p = stateCode - WHAT_BATCH_SIGN + 1;
            if (p == mItems.size()) {//for final item only
                IUmbraListener listener = getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(requestContent, stateCode);
                }
            }
        }

        private void onDestory() {
            UmbraManager.unRegister(mUmbraKey);
        }
    }

    protected String getSignNumbers() {
        return mNumbers;
    }

    /**
     * Batch errors: hides busy, warns when the network is unavailable or on 2G, then shows a
     * dialog whose next button skips the item through mNextSign. For the anti-artificial-sign
     * warning, OK resends the same request with forceFeedback set; for any other failure the
     * dialog shows the waybill number and the server message, and OK retries unchanged. Other
     * codes go to the base handler.
     */
    @Override
    public void onError(Object requestContent, int stateCode, String errorMsg, AsynEventException exp) {
        if (stateCode == WHAT_BATCH_SIGN) {
            showBusy(false);
            NetworkUtil instance = NetworkUtil.getInstance(getContext().getApplicationContext());
            if(!instance.isNetworkAvailable() || "2g".equals(instance.getCurrentNetworkType())){
                CNToast.showShort(getContext(),"网络状态不佳,请检查网络设置");
            }
            {
                // Only an MtopException carries a server response; any other exception leaves it
                // null, and the generic failure text is shown without a server message.
                MtopResponse mtopResponse = exp instanceof MtopMgr.MtopException ? ((MtopMgr.MtopException) exp).getMtopResponse() : null;
                if (mtopResponse != null && "FAIL_BIZ_WARN_ANTI_ARTIFICIAL_SIGN".equals(mtopResponse.getRetCode())) {
                    DoFedbackResponse outputResult = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, DoFedbackResponse.class);
                    String title = outputResult.getData().title;
                    String msg = outputResult.getData().body.replaceAll("[;]", "<br />");
                    MessageDialogFragment messageDialog = showMessageDlg(title, msg);
                    messageDialog.setButtomText(getString(R.string.common_button_next), getString(R.string.receive_confirm_ok));
                    messageDialog.setOnCancelClickListener(mNextSign);
                    messageDialog.setOnOKClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DoFedbackRequest req = (DoFedbackRequest) requestContent;
                                req.setForceFeedback(true);
                                mBatchHelper.retry(req);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    String title = getString(R.string.appzpb_dispatched_failure);
                    DoFedbackRequest req = (DoFedbackRequest) requestContent;
                    String waybillNO = getString(R.string.scan_way_bill_num, req.getWaybillNo());
                    StringBuilder builder = new StringBuilder(waybillNO);
                    builder.append("<br />");
                    builder.append(getString(R.string.send_detail_failue_reason_lable));
                    if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                        builder.append(mtopResponse.getRetMsg());
                    }
                    MessageDialogFragment messageDialog = showMessageDlg(title, builder.toString());
                    messageDialog.setButtomText(getString(R.string.common_button_next), getString(R.string.common_button_retry));
                    messageDialog.setOnCancelClickListener(mNextSign);
                    messageDialog.setOnOKClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mBatchHelper.retry(req);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else {
            super.onError(requestContent, stateCode, errorMsg, exp);
        }
    }

    /**
     * After the last item is skipped, the batch is still reported as done if an earlier item
     * succeeded; with no success, doSubmitSuccess is not called.
     */
    private View.OnClickListener mNextSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                if (!mBatchHelper.next()) {//for final batch item only
                    if (mBatchHelper.lastDoFedbackRequest != null && mBatchHelper.lastDoFedbackResponse != null) {
                        mNumbers = mBatchHelper.mNumbers.toString();
                        doSubmitSuccess(mBatchHelper.lastDoFedbackRequest, mBatchHelper.lastDoFedbackResponse);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更新请求状态：拒收
     * @param waybillItem
     * @param waybillExceptionReason
     */
    protected  int updateWaybillStatusFromRejection(WayBillItem waybillItem, Object waybillExceptionReason) {
        // No item returns 0, which callers treat as nothing to sync.
        if(waybillItem == null){
            return 0;
        }
        // The previous status is returned, not the new one, and callers sync only when it is
        // positive; types other than 1, 2 and 3 keep their status.
        int statu = waybillItem.getWaybillStatus();
        switch (waybillItem.getWaybillType()) {
            case 1: {
                waybillItem.setWaybillStatus(420);
            }
            break;
            case 2: {
                waybillItem.setWaybillStatus(520);
            }
            break;
            case 3: {
                waybillItem.setWaybillStatus(420);
            }
            break;
        }

        // Only a String reason is stored; other values are ignored.
        if (waybillExceptionReason != null && waybillExceptionReason instanceof String) {
            waybillItem.setExceptionReason((String) waybillExceptionReason);
        }

        /* 上报「dispatch」的「Feedback」事件,反馈事件 */
        if (ResConfig.isUpdateEvent() && waybillItem.getWaybillNo() != null) {
            // The tracking event is reported only when event updates are enabled and the item has
            // a waybill number.
            TrackParams params = ReportEventUtil.createTrackParamsByWaybillItem("104", waybillItem);
            Locus.reportEventParams(getContext(), params);//上报事件信息
        }

        return statu;
    }


    /**
     * 更新请求状态：滞留
     * @param waybillItem
     * @param waybillExceptionReason
     */
    protected int updateWaybillStatusFromDetain(WayBillItem waybillItem, Object waybillExceptionReason) {
        if(waybillItem == null){
            return 0;
        }
        // Types 1, 2 and 3 all get the same detained status; the previous status is returned, as
        // in the rejection update.
        int statu = waybillItem.getWaybillStatus();
        switch (waybillItem.getWaybillType()) {
            case 1: {
                waybillItem.setWaybillStatus(400);
            }
            break;
            case 2: {
                waybillItem.setWaybillStatus(400);
            }
            break;
            case 3: {
                waybillItem.setWaybillStatus(400);
            }
            break;
        }

        if (waybillExceptionReason != null && waybillExceptionReason instanceof String) {
            waybillItem.setExceptionReason((String) waybillExceptionReason);
        }

        /* 上报「dispatch」的「Feedback」事件,反馈事件 */
        if (ResConfig.isUpdateEvent() && waybillItem.getWaybillNo() != null) {
            // Reported under the same conditions as the rejection event, with its own event code.
            TrackParams params = ReportEventUtil.createTrackParamsByWaybillItem("105", waybillItem);
            Locus.reportEventParams(getContext(), params);//上报事件信息
        }


        return statu;
    }

    /**
     * 更新请求状态 ： 签收成功
     * @param waybillItem
     * @param waybillExceptionReason
     */
    protected int updateWaybillStatusFromSign(WayBillItem waybillItem, Object waybillExceptionReason) {

        if(waybillItem == null){
            return 0;
        }
        // Types 1, 2 and 3 each get their own signed status, other types keep theirs, and the
        // previous status is returned.
        int statu = waybillItem.getWaybillStatus();
        switch (waybillItem.getWaybillType()) {
            case 1: {
                waybillItem.setWaybillStatus(410);
            }
            break;
            case 2: {
                waybillItem.setWaybillStatus(510);
            }
            break;
            case 3: {
                waybillItem.setWaybillStatus(610);
            }
            break;
        }

        if (waybillExceptionReason != null && waybillExceptionReason instanceof String) {
            waybillItem.setExceptionReason((String) waybillExceptionReason);
        }

        /* 上报「dispatch」的「Feedback」事件,反馈事件 */
        if (ResConfig.isUpdateEvent() && waybillItem.getWaybillNo() != null) {
            TrackParams params = ReportEventUtil.createTrackParamsByWaybillItem("102", waybillItem);
            Locus.reportEventParams(getContext(), params);//上报事件信息
        }

        return statu;
    }

    protected void updateWaybillStatusFromChangeBookDate(WayBillItem wayBillItem, String newDate, String newTime) {
        // Both the date and the time must pass FormatUtil validation; otherwise the item is left
        // unchanged.
        if(wayBillItem == null || !FormatUtil.isBookDateValid(newDate) || !FormatUtil.isBookTimeValid(newTime)){
            return ;
        }
        wayBillItem.setCustomerPreDate(newDate);
        wayBillItem.setCustomerPreTime(newTime);
    }


    /**
     * 上报：MB 埋点
     * @param request
     * @param wayBillItem
     */
    private void reportMB(DoFedbackRequest request,WayBillItem wayBillItem,int type){
        if(request==null){
            return;
        }
        MBActionLogFeature mbActionLogFeature = null;
        // Types other than the three feedback codes report nothing.
        switch (type) {
            case REQ_DETAIN:
                mbActionLogFeature = new
                        MBActionLogFeature(MBActionType.DISPATCHING_DETAIN.getCode());
                break;
            case REQ_REJECTION: {
                mbActionLogFeature = new
                        MBActionLogFeature(MBActionType.DISPATCHING_REJECTION.getCode());
            }
            break;
            case REQ_SIGN: {
                mbActionLogFeature = new
                        MBActionLogFeature(MBActionType.DISPATCHING_SIGN.getCode());
            }
            break;
        }
        if(mbActionLogFeature != null) {
            // Adds the back type and the destination address and coordinates, then the last known
            // location: mode from codes 1 to 4, coordinate system from codes 1 and 2, and
            // accuracy. Any other code adds no entry.
            mbActionLogFeature.putExtend("back_type", request.getBackType())
                    .putExtend("dest_addr", wayBillItem.getDisplayAddress())
                    .putExtend("dest_lonlat", wayBillItem.getCreateGis());

            //获取最后一次定位结果
            SimpleLocation simpleLocation = Locus.getLastLocation(getContext());
            if (simpleLocation != null) {
                mbActionLogFeature.putExtend("loc_lon", simpleLocation.getLongitude());
                mbActionLogFeature.putExtend("loc_lat", simpleLocation.getLatitude());
                switch (simpleLocation.getLm()) {
                    case 1: {
                        mbActionLogFeature.putExtend("loc_mode", "gps");
                    }
                    break;
                    case 2: {
                        mbActionLogFeature.putExtend("loc_mode", "cell");
                    }
                    break;
                    case 3: {
                        mbActionLogFeature.putExtend("loc_mode", "wifi");
                    }
                    break;
                    case 4: {
                        mbActionLogFeature.putExtend("loc_mode", "other");
                    }
                    break;
                }
                switch (simpleLocation.getCs()) {
                    case 1: {
                        mbActionLogFeature.putExtend("loc_cs", "gcj02");
                    }
                    break;
                    case 2: {
                        mbActionLogFeature.putExtend("loc_cs", "wgs84");
                    }
                    break;
                }
                mbActionLogFeature.putExtend("loc_accurracy", simpleLocation.getAccuracy());
            }

            MBManager.reportActionInfo(mbActionLogFeature,request.getWaybillNo());//上报:mb 埋点信息
        }
    }

    /**
     * Subclasses override this: 2 turns on the POS paths in dispatchSign and the Chengbang refusal
     * in doBatchSignAction, and the value also sets the request's payment type.
     */
    protected int getPayMethod() {
        return 0;
    }
}
