/*
 * Helpers for the A8 payment terminal. One gate allows A8 payment only for one cpCode of the
 * logged-in user. The result handler takes the ResponseData out of a returned Intent, converts it
 * to a LanDiA8PosParam through Gson and JSON, and reports success or failure to a callback. A
 * REJCODE of "00" counts as success.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.content.Intent;
import android.os.Bundle;

import com.allinpay.usdk.core.data.ResponseData;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiA8PosParam;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PosLanDiA8Utils {

    public static boolean isCanPayByLanDiPos() {

        // A missing user or a missing cpCode denies payment.
        if (UserManager.getUserInfo() == null) return false;
        if (null == UserManager.getUserInfo().getCpCode()) return false;

        // Only this exact, case-sensitive cpCode enables A8 payment.
        if ("HUANGMAJIAPEISONG-0001".equals(UserManager.getUserInfo().getCpCode())) {
            return true;
        }

        CNLog.d("cpCode do not match:" + UserManager.getUserInfo().getCpCode());

        return false;
    }

    /**
     * Returns without calling the callback when the callback, the Intent, its extras or the
     * RESPONSE entry is missing. Only a parse failure or a decoded result reaches the callback.
     */
    public static void handleLanDiActivityResult(int requestcode, int result, Intent data,
                                                 OnConsumReturnCallback callback) {

        if (callback == null) return;

        if (data == null) {
            return;
        }
        CNLog.d("pos frag onResult:" + requestcode + " " + result);
        CNLog.d("dump data");
        CNLog.d("_________________");
        CNLog.d(data.toString());
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return;
        }
        final ResponseData rseData = (ResponseData) bundle.getSerializable("RESPONSE");
        if (null == rseData) {
            return;
        }
        String jsonStr = new Gson().toJson(rseData);
        CNLog.d("zpblog" + jsonStr);
        CNLog.d("_________________");

        // The bundle is parsed again from the start, so the RESPONSE lookup above serves only the
        // logging and the early exit.
        LanDiA8PosParam param = parsePayResult(bundle);
        if (null == param) {
            callback.onErr("解析出错");
            return;
        }

        if ("00".equals(param.REJCODE)) {
            callback.onSuccess(param);
        } else {
            callback.onErr(param.REJCODE_CN);
        }
    }

    public static LanDiA8PosParam parsePayResult(Bundle bundle) {

        if (bundle == null) {
            return null;
        }
        final ResponseData rseData = (ResponseData) bundle.getSerializable("RESPONSE");
        if (null == rseData) {
            return null;
        }

        try {
            // "paraMap" must appear as a key in Gson's JSON form of the ResponseData. If it is
            // absent, getJSONObject throws, the catch runs, and the method returns null.
            JSONObject jsonPare = new JSONObject(new Gson().toJson(rseData));
            JSONObject jsonObject = jsonPare.getJSONObject("paraMap");

            if (null == jsonObject) {
                return null;
            }

            return new Gson().fromJson(jsonObject.toString(), LanDiA8PosParam.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true only for the consume request code; the print and back codes give false.
     */
    public static boolean isReturnFromLanDiPay(int requestCode) {
        return PosFunction.REQUECT_CODE_CONSUME == requestCode;
    }

    public interface OnConsumReturnCallback {

        void onErr(String msg);

        void onSuccess(LanDiA8PosParam param);
    }

}
