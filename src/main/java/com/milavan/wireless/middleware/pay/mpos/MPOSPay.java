/*
 * Runs a card payment on a mobile card reader for a hosting fragment in two asynchronous steps.
 * startPayForResult saves the employee number and an (amount, order id) pair, then asks
 * MPOSFragment to connect under WHAT_CONNECT_MPOS with this object as listener. A successful
 * connect result starts the payment under WHAT_PAY_MPOS, and a failed one reopens the Bluetooth
 * scan dialog. A payment result goes back to the fragment only when it is a consume with a
 * reference number. onDestory must be called to drop the key registered in the constructor.
 */
package com.milavan.wireless.middleware.pay.mpos;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milavan.umbra.activity.fragment.UmbraFragment;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.quavanex.framework.util.DvFileUtils;
import com.quavanex.framework.util.DvStrUtils;
import com.newland.mtype.util.ISOUtils;
import com.newland.sdk.spdbtrans.SpdbTransData;

/**
 * MPOS刷卡
 *
 */
public class MPOSPay implements IUmbraListener {
    /**
     * UMBRA KEY
     */
    private String umbraKey;
    /**
     * UMBRA STUB
     */
    private UmbraAsynStub fragmentStub;

    /**
     * Handles the connect and pay calls; this object is passed to both as the listener.
     */
    private MPOSFragment mposManager = new MPOSFragment();

    private String mEmployNo;
    /**
     * Amount and order id saved by startPayForResult and read later by the posted payment task;
     * null until then.
     */
    private Duo<Double, String> mOrder;

    /**
     * Request codes that tell the callbacks which step they belong to: 4097 for connecting, 4098
     * for paying.
     */
    private static final int WHAT_CONNECT_MPOS = 4097;
    public static final int WHAT_PAY_MPOS = 4098;

    /**
     * Registers this listener with UmbraManager; the returned key stays registered until
     * onDestory.
     */
    public MPOSPay(UmbraFragment fragment) {
        this.fragmentStub = new UmbraAsynStub(fragment);
        umbraKey = UmbraManager.register(this);
    }

    /**
     * Must run before any connect callback, since the payment step started after connecting reads
     * mEmployNo and mOrder.
     */
    public void startPayForResult(String employNo, double amount, String orderId){
        UmbraFragment fragment = (UmbraFragment) this.fragmentStub.getUmbraListener();
        mEmployNo = employNo;
        mOrder = new Duo<Double, String>(amount, orderId);

        mposManager.connect(WHAT_CONNECT_MPOS, fragment.getActivity(),this);
    }

    @Override
    public void onLoading(Object target, int what) {
        // getUmbraListener can yield null, so every callback returns early and shows nothing in
        // that case.
        UmbraFragment mSw = (UmbraFragment) this.fragmentStub.getUmbraListener();
        if (mSw == null) {
            return;
        }

        switch (what) {
            case WHAT_CONNECT_MPOS:
                mSw.showLoadingDialog("正在连接刷卡机...");
                break;
            case WHAT_PAY_MPOS:
                mSw.showLoadingDialog("正在刷卡...");
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(Object target, int what, String msg, AsynEventException cabattoirException) {
        UmbraFragment mSw = (UmbraFragment) this.fragmentStub.getUmbraListener();
        if (mSw == null) {
            return;
        }

        switch (what) {
            case WHAT_CONNECT_MPOS:
                // A connect error shows no message; the scan dialog lets the user pick a reader
                // again.
                mposManager.showBluetoothScanDialog();
                break;
            case WHAT_PAY_MPOS:
                toast(mSw.getContext(), msg);
                break;
            default:
                break;
        }
    }

    private void toast(Context context, String message){
        // Null or empty messages show no toast.
        if (TextUtils.isEmpty(message))return;
        CNToast.showShort(context, message);
    }

    @Override
    public void onHandlerResult(Object target, int what, Object msg) {
        UmbraFragment mSw = (UmbraFragment) this.fragmentStub.getUmbraListener();
        if (mSw == null) {
            return;
        }

        switch (what) {
            case WHAT_CONNECT_MPOS:
                // Boolean.valueOf is true only for the text "true" in any letter case, so a null
                // msg (printed as "null") or any other value counts as failure.
                Boolean result = Boolean.valueOf(String.valueOf(msg));
                toast(mSw.getContext(), result?"连接成功" : "连接失败");
                if (result) {
                    // View.post runs the task on the UI thread after this callback returns, so the
                    // dialog and the payment start from there.
                    mSw.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the swiping dialog before handing the saved order and employee
                            // number to the reader.
                            onLoading(mOrder, WHAT_PAY_MPOS);
                            mposManager.pay(mOrder, MPOSPay.this, WHAT_PAY_MPOS, mEmployNo);
                        }
                    });
                } else {
                    mSw.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            mposManager.showBluetoothScanDialog();
                        }
                    });
                }
                break;
            case WHAT_PAY_MPOS:
                // A null payment result is dropped with no message.
                if(msg !=null){
                    SpdbTransData resp = (SpdbTransData)msg;
                    // Only a consume transaction with a non-empty reference number reaches the
                    // fragment; for example, a consume without refNo produces no callback at all.
                    if(TransType.CONSUME == TransType.parseTransTypeFromCode(resp.transType) && !DvStrUtils.isEmpty(resp.refNo)){
                        mSw.onHandlerResult(target,what, msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeHandlerMessage(Object target, int what) {
        UmbraFragment mSw = (UmbraFragment) this.fragmentStub.getUmbraListener();
        if (mSw == null) {
            return;
        }
        // Passed on unchanged to the fragment, unlike the other callbacks, which act themselves.
        mSw.beforeHandlerMessage(target,what);
    }

    /**
     * Reads the signature file path from the "jbgPath" extra, loads its bytes from storage and
     * turns each byte into two hex digits, so a 100-byte file gives a 200-character signature,
     * then submits the consume request with it.
     */
    public void onActivityResult(SpdbTransData consumeRequest, Intent data) {
        String signPath = data.getStringExtra("jbgPath");
        byte[] signbytes = DvFileUtils.getByteArrayFromSD(signPath);
        String elecSign = ISOUtils.hexString(signbytes);
        MPOSFragment.consumeByCard(consumeRequest, elecSign);
    }

    @Override
    public String getUmbraKey() {
        return umbraKey;
    }

    /**
     * Drops the registration made in the constructor; call it when the fragment goes away.
     */
    public void onDestory(){
        UmbraManager.unRegister(umbraKey);
    }
}
