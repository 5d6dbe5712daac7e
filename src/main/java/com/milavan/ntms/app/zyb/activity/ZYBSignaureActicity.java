/*
 * Collects a handwritten signature for an order, uploads it as an image, and then sends either a
 * sign request or a reject-sign request, depending on whether reject parameters came with the
 * launching intent. Callers start it through startZYBSignaure, which packs the order, codes, cause
 * and fence flag into extras that onCreate reads back. Both requests use the same what code, so
 * onLoading, onError and onHandlerResult handle only that code and pass every other one to the
 * base class. On success, the order's status is updated and the order is posted on the EventBus. A
 * result code marking sign or reject is set, and the screen closes.
 */
package com.milavan.ntms.app.zyb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.XAbsSignatureActivity;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveParams;
import com.milavan.ntms.app.zyb.fragment.sign.SignOperationUtil;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.umbra.activity.fragment.UmbraFragment;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.ImageUploadFile;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 签名
 */
public class ZYBSignaureActicity extends XAbsSignatureActivity {

    /**
     * Tags both the sign and reject-sign network calls so that the callbacks below can tell them
     * apart from requests handled by the base class.
     */
    private static final int WHAT_REQUEST_SIGN = 0x2001;

    private OrderItem mOrderItem;
    private String mScheduleCenterCode;
    private String mToCode;
    /**
     * Request code passed to startActivityForResult by startZYBSignaure; the calling fragment gets
     * RESULTCODE_SIGN or RESULTCODE_REJECT_SIGN back with it.
     */
    public static final int REQUESTCODE_SIGN = 0x3001;

    // 签收  resultCode
    public static final int RESULTCODE_SIGN = 0x3002;

    // 拒签收  resultCode
    public static final int RESULTCODE_REJECT_SIGN = 0x3004;

    /**
     * This key and KEY_ESIGN_CAUSE are used both as intent extra keys and as saved-state keys, so
     * renaming either changes both the launch data and the restored bundle.
     */
    private static final String KEY_ORDER_ITEM = "order_item";
    private static final String KEY_TOCODE = "tocode";
    private static final String KEY_SCHEDULE_CENTER_CODE = "schedule_center_code";
    private static final String KEY_LOAD_ORDER_CODE = "load_order_code";
    public static final String KEY_ESIGN_CAUSE = "key_esign_cause";
    private static final String KEY_SIGNINELECTRICFENCE = "key_signinelectricfence";
    private String mLoadOrderCode;

    private String mRefuseCase;

    /**
     * Every launch must pass a non-null orderItem, even for a rejection, because the reject path
     * still reads its trans order code and sets its status, and the upload task reads its order
     * code. A non-null rejectReceiveParams switches the screen to the reject flow.
     */
    public static void startZYBSignaure(UmbraFragment fragment, OrderItem orderItem, String toCode,
                                        String scheduleCenterCode, String loadOrderCode, String esignCause,
                                        RejectReceiveParams rejectReceiveParams,boolean signInElectricFence) {
        Intent intent = new Intent(fragment.getContext(), ZYBSignaureActicity.class);
        intent.putExtra(KEY_ORDER_ITEM, orderItem);
        intent.putExtra(KEY_TOCODE, toCode);
        intent.putExtra(KEY_SCHEDULE_CENTER_CODE, scheduleCenterCode);
        intent.putExtra(KEY_LOAD_ORDER_CODE,loadOrderCode);
        intent.putExtra(KEY_ESIGN_CAUSE,esignCause);
        // This literal key must match the one read in onCreate.
        intent.putExtra("key_rejectreceiveparams",rejectReceiveParams);
        intent.putExtra(KEY_SIGNINELECTRICFENCE,signInElectricFence);
        fragment.startActivityForResult(intent, REQUESTCODE_SIGN);
    }

    /**
     * Null means a normal sign; non-null selects rejectSign and the reject branch of
     * onHandlerResult.
     */
    private RejectReceiveParams rejectReceiveParams;
    /**
     * Stays false when the launching intent lacks the fence extra; only the normal sign request
     * sends it.
     */
    protected boolean signInElectricFence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent values are read first, so on recreation the order item and cause restored
        // from savedInstanceState below replace them, while the other fields come from the intent
        // again.
        Intent intent = getIntent();
        if (intent != null) {
            mOrderItem = intent.getParcelableExtra(KEY_ORDER_ITEM);
            mScheduleCenterCode = intent.getStringExtra(KEY_SCHEDULE_CENTER_CODE);
            mToCode = intent.getStringExtra(KEY_TOCODE);
            mLoadOrderCode = intent.getStringExtra(KEY_LOAD_ORDER_CODE);
            mRefuseCase = intent.getStringExtra(KEY_ESIGN_CAUSE);
            if(intent.hasExtra("key_rejectreceiveparams")){
                rejectReceiveParams = intent.getParcelableExtra("key_rejectreceiveparams");
            }

            if(intent.hasExtra(KEY_SIGNINELECTRICFENCE)){
                signInElectricFence = intent.getBooleanExtra(KEY_SIGNINELECTRICFENCE,false);
                LogUtil.d("signInElectricFence:"+signInElectricFence);
            }
        }
        if (savedInstanceState != null) {
            mOrderItem = savedInstanceState.getParcelable(KEY_ORDER_ITEM);
            mRefuseCase = savedInstanceState.getString(KEY_ESIGN_CAUSE);
        }
    }

    /**
     * Builds the normal sign request from the intent fields and the uploaded image path, and sends
     * it under WHAT_REQUEST_SIGN with this activity as the callback.
     */
    private void sign(String esignImageUrl) {

        DoSignRequest request = new DoSignRequest(PermissionManager.getDefaultPermission());
        request.setEsignImageUrl(esignImageUrl);
        request.setOrderCode(mOrderItem.getOrderCode());
        request.setToCode(mToCode);
        request.setScheduleCenterCode(mScheduleCenterCode);
        request.setRemark("");
        request.setSignMethod("600");
        request.setEsignImageUrl(esignImageUrl);
        request.setTransOrderCode(mOrderItem.getTransOrderCode());
        request.setAllSignType("2");
        request.setEsignCause(mRefuseCase);
        // Signing by SKU is true only when the order sub type equals 3.
        request.setSignBySku(mOrderItem.getOrderSubType() == 3);
        request.setInElectricFence(signInElectricFence);

        // Coordinates are added only when a last location exists; for longitude 120.5 and latitude
        // 30.25 the value is "120.5,30.25", longitude first.
        AMapLocation location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
            request.setLonLat(location.getLongitude() + "," + location.getLatitude());
        }
        MtopImpl.requestMtop(WHAT_REQUEST_SIGN, request, this);
    }

    /**
     * Takes the order code, shop code, cause, sign method and schedule center from
     * rejectReceiveParams. The trans order code still comes from mOrderItem, and the cause text
     * comes from the intent.
     */
    private void rejectSign(String esignImageUrl) {
        LogUtil.d();
        DoSignRequest request = new DoSignRequest(PermissionManager.getDefaultPermission());
        request.setOrderCode(rejectReceiveParams.orderItem.getOrderCode());
        request.setToCode(rejectReceiveParams.shopItem.getToCode());
        request.setRefuseCause(rejectReceiveParams.refuseCause);
        request.setSignMethod(String.valueOf(rejectReceiveParams.signMethodNum));
        request.setScheduleCenterCode(rejectReceiveParams.scheduleCenterCode);
        // For SKU-based orders the rejected packages go into the SKU list; otherwise they are sent
        // as the waybill list, together with the separate rejected waybill list.
        if(rejectReceiveParams.qzcOrder){
            request.setRejectSkuList(rejectReceiveParams.rejectPkgs);
        }else{
            request.setWaybillList(rejectReceiveParams.rejectPkgs);
            request.setRejectWaybillList(rejectReceiveParams.rejectWaybillList);
        }
        request.setSignBySku(rejectReceiveParams.qzcOrder);
        request.setEsignCause(mRefuseCase);
        request.setTransOrderCode(mOrderItem.getTransOrderCode());
        AMapLocation location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
            request.setLonLat(location.getLongitude() + "," + location.getLatitude());
        }
        request.setAllSignType("2");
        request.setEsignImageUrl(esignImageUrl);
        // Unlike sign, the fence flag here comes from the reject parameters, not from the intent
        // extra.
        request.setInElectricFence(rejectReceiveParams.inElectricFence);
        MtopImpl.requestMtop(WHAT_REQUEST_SIGN, request, this);

    }

    @Override
    protected void initView() {
        // Base setup runs first so that the back arrow and both buttons exist before they are
        // shown or relabelled.
        super.initView();
        mArrowBack.setVisibility(View.VISIBLE);
        mClearButton.setText(R.string.appzyb_retry_sing);
        mSaveButton.setText(R.string.detained_confirm);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the order item and cause are saved; the reject parameters and codes are rebuilt
        // from the intent on recreation.
        outState.putParcelable(KEY_ORDER_ITEM, mOrderItem);
        outState.putString(KEY_ESIGN_CAUSE, mRefuseCase);
    }

    @Override
    public void onLoading(Object handler, int what) {
        if (what != WHAT_REQUEST_SIGN) {
            super.onLoading(handler, what);
            return;
        }
        // Shows the busy state only for this activity's own request.
        showBusy(true);
    }

    @Override
    public void onError(Object handler, int what, String errorCode, AsynEventException exception) {
        if (what != WHAT_REQUEST_SIGN) {
            super.onError(handler, what, errorCode, exception);
            return;
        }
        // Any failure of the sign call shows a single generic failure toast, and the screen stays
        // open.
        CNToast.showShort(this, R.string.receive_sign_scan_fail);
    }

    @Override
    public void onHandlerResult(Object handler, int what, Object result) {
        if (what != WHAT_REQUEST_SIGN) {
            super.onHandlerResult(handler, what, result);
        } else {
            DoSignResponse response = (DoSignResponse) result;
            // A missing response or missing data is ignored silently, leaving the screen open.
            if (response == null || response.getData() == null) {
                return;
            }
            // A false result shows an operation-failure toast and also keeps the screen open.
            if (!response.getData().getResult()) {
                CNToast.showShort(this, R.string.receive_sign_operation_fail);
                return;
            }

            if(rejectReceiveParams == null){
                // Any exception from the location upload is caught, so the success toast, status
                // update and finish below still run.
                try {//上传位置
                    UploadLoc.asyncUploadLocation(XCommonManager.getContext(), "9700", mToCode,
                            mLoadOrderCode, "", mOrderItem.getOrderCode(), mOrderItem.getTransOrderCode());
                } catch (Exception e) {
                }
                CNToast.showShort(this, R.string.receive_sign_scan_success);
                // 刷新界面
                mOrderItem.setOrderStatus(600);
                // The status must be set before posting, since subscribers receive this same order
                // object.
                EventBus.getDefault().post(mOrderItem);
                setResult(RESULTCODE_SIGN);
                finish();
            }else{
                //上传位置数据
                SignOperationUtil.UploadLocAsync(rejectReceiveParams);
                CNToast.showShort(this, R.string.receive_reject_sign_scan_success);
                // 刷新界面
                mOrderItem.setOrderStatus(rejectReceiveParams.signMethodNum);
                EventBus.getDefault().post(mOrderItem);
                setResult(RESULTCODE_REJECT_SIGN);
                finish();
            }

        }
    }

    /**
     * Chooses the request by whether reject parameters are present; an empty or null image path
     * sends nothing.
     */
    @Override
    protected void onUploadSuccess(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            if(rejectReceiveParams == null) {
                sign(imgPath);
            }else{
                rejectSign(imgPath);
            }
        }
    }

    @Override
    protected SimpleAsynModel.ISimpleTask<Bitmap, String> getISimpleTaskImpl() {
        // Reads mOrderItem when called, so the order item must already be set.
        return new SignUploadImpl(mOrderItem.getOrderCode());
    }

    /**
     * Being static, the task holds no reference to the activity while it runs; it keeps only the
     * order code.
     */
    private static final class SignUploadImpl implements SimpleAsynModel.ISimpleTask<Bitmap, String> {

        String mOrderNum;

        SignUploadImpl(String orderCode) {
            mOrderNum = orderCode;
        }

        @Override
        public String onExecute(int taskid, Bitmap bitmap) throws Throwable {
            File file = PickPictureHelper.compressAndSaveImage(bitmap, mOrderNum);
            ImageUploadFile uploadFile = new ImageUploadFile(file.getAbsolutePath(), mOrderNum);
            UploadResult uploadResult = DssUploader.getInstance().syncUpload(uploadFile);
            return uploadResult.isSuccess() ? uploadResult.objectName : "";
        }
    }

}
