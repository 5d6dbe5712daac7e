package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.content.Intent;
import android.text.TextUtils;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.PosDeviceUtils;

/**
 * The LanDi A8 terminal (allinpay payment app): each function opens the payment app for the
 * fragment's result, under the function's request code; the app answers with a ResponseData under
 * "RESPONSE" whose REJCODE "00" is success (see PosLanDiA8Utils). The code does not name the app's
 * entry, so its action and extras are named here.
 */
public class PosFunctionLanDiA8Impl implements PosFunction {

    static final String ACTION_TRANSACTION = "com.milavan.pos.allinpay.a8.TRANSACTION";
    static final String EXTRA_TRANS_TYPE = "TRANSTYPE";
    static final String EXTRA_AMOUNT = "AMOUNT";
    static final String EXTRA_ORIG_TRACE = "ORIGTRACENO";

    private final MFragment mFrag;

    public PosFunctionLanDiA8Impl(MFragment frag) {
        mFrag = frag;
    }

    @Override
    public void sign() {
        start(FUNCTION_NAME_SIGN, null, null, REQUECT_CODE_SIGN);
    }

    /** amount in cents, twelve digits (see PosDeviceUtils.formatAmount). */
    @Override
    public void consume(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        start(FUNCTION_NAME_CONSUME, amount, null, REQUECT_CODE_CONSUME);
    }

    @Override
    public void consume(Double amount) {
        if (amount == null) {
            return;
        }
        consume(PosDeviceUtils.formatAmount(amount));
    }

    /** Prints the last trade again. */
    @Override
    public void doprint() {
        start(FUNCTION_NAME_PRINT, null, null, REQUECT_CODE_PRINT);
    }

    /** Prints the trade of this voucher number again. */
    public void doprint(String voucherNum) {
        start(FUNCTION_NAME_PRINT, null, voucherNum, REQUECT_CODE_PRINT);
    }

    @Override
    public void doSum() {
        start(FUNCTION_NAME_SUME, null, null, REQUECT_CODE_SUM);
    }

    /** The A8 reverses a voucher for its amount. */
    @Override
    public void doBack(String voudchNum, String amount) {
        if (TextUtils.isEmpty(voudchNum) || TextUtils.isEmpty(amount)) {
            return;
        }
        start(FUNCTION_NAME_BACK, amount, voudchNum, REQUECT_CODE_BACK);
    }

    @Override
    public boolean isValidPos() {
        return PosDeviceUtils.isLanDiPosA8() && PosLanDiA8Utils.isCanPayByLanDiPos();
    }

    private void start(String transType, String amount, String origTrace, int requestCode) {
        if (mFrag == null || mFrag.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TRANSACTION);
        intent.putExtra(EXTRA_TRANS_TYPE, transType);
        if (amount != null) {
            intent.putExtra(EXTRA_AMOUNT, amount);
        }
        if (origTrace != null) {
            intent.putExtra(EXTRA_ORIG_TRACE, origTrace);
        }
        try {
            mFrag.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            mFrag.showInfoToast("未找到POS支付应用");
        }
    }
}
