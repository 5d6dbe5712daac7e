package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.content.Intent;
import android.text.TextUtils;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.PosDeviceUtils;

/**
 * The LanDi P990 terminal: each function opens the terminal's payment app for the fragment's
 * result, under the function's request code. The app answers RESULT_OK with the trade's fields as
 * string extras (see PosLanDiUtils.parsePayResult), or RESULT_CANCELED with a "reason". The code
 * does not name the app's entry, so its action and extras are named here.
 */
public class PosFunctionLanDiP990Impl implements PosFunction {

    static final String ACTION_TRANSACTION = "com.milavan.pos.landi.p990.TRANSACTION";
    static final String EXTRA_TRANS_NAME = "transName";
    static final String EXTRA_AMOUNT = "amount";
    static final String EXTRA_OLD_TRACE = "oldTrace";

    private final MFragment mFrag;

    public PosFunctionLanDiP990Impl(MFragment frag) {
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

    @Override
    public void doprint() {
        start(FUNCTION_NAME_PRINT, null, null, REQUECT_CODE_PRINT);
    }

    @Override
    public void doSum() {
        start(FUNCTION_NAME_SUME, null, null, REQUECT_CODE_SUM);
    }

    /** The P990 reverses by voucher number alone; the amount is not sent. */
    @Override
    public void doBack(String voudchNum, String amount) {
        if (TextUtils.isEmpty(voudchNum)) {
            return;
        }
        start(FUNCTION_NAME_BACK, null, voudchNum, REQUECT_CODE_BACK);
    }

    @Override
    public boolean isValidPos() {
        return PosDeviceUtils.isLanDiPosP990() && PosLanDiUtils.isCanPayByLanDiPos();
    }

    private void start(String transName, String amount, String oldTrace, int requestCode) {
        if (mFrag == null || mFrag.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TRANSACTION);
        intent.putExtra(EXTRA_TRANS_NAME, transName);
        if (amount != null) {
            intent.putExtra(EXTRA_AMOUNT, amount);
        }
        if (oldTrace != null) {
            intent.putExtra(EXTRA_OLD_TRACE, oldTrace);
        }
        try {
            mFrag.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            mFrag.showInfoToast("未找到POS支付应用");
        }
    }
}
