/*
 * Bridges the app and a card-payment activity on the terminal. isCanPayByLanDiPos gates use on the
 * logged-in user's cp code. handleLanDiActivityResult turns the activity's result Intent, through
 * parsePayResult, into a LanDiP990PosParam or an error string for a callback. saveInfo, getInfo
 * and clearInfo keep such a result as Gson JSON in the security guard dynamic data store, under
 * "LANDI_P990" plus a caller id. Request code 3001 marks the payment flow both here and in
 * isReturnFromLanDiPay.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.bizmodule.pos.data.LanDiP990PosParam;
import com.google.gson.Gson;

public class PosLanDiUtils {

    /**
     * Receives either the parsed payment result or an error message, never both for one result.
     */
    public interface OnConsumReturnCallback {

        void onSuccess(LanDiP990PosParam lanDiP990Param);

        void onErr(String err);

    }

    /**
     * True only when a user is logged in and its cp code equals the one fixed code. A null user or
     * a null code returns false, and any other code is logged and then returns false.
     */
    public static boolean isCanPayByLanDiPos(){
        if( UserManager.getUserInfo() == null) {
            return false;
        }

        if (UserManager.getUserInfo().getCpCode() == null) {
            return false;
        }

        if ("WANXIANG-0001".equals(UserManager.getUserInfo().getCpCode())) {
            return true;
        } else {
            CNLog.d("cpCode do not match:" + UserManager.getUserInfo().getCpCode());
            return false;
        }
    }

    /**
     * Does nothing without a callback. Any result code other than OK or CANCELED fires neither
     * callback.
     */
    public static void handleLanDiActivityResult(int requestCode,int resultCode,Intent data, OnConsumReturnCallback callback){
        if(callback == null) return;
        LanDiP990PosParam retCfg = null;
        switch (resultCode){
            case Activity.RESULT_OK:
                // RESULT_OK counts only for request 3001; another request code with RESULT_OK
                // reaches no callback. A null Intent or missing extras makes onSuccess receive
                // null.
                if (requestCode == 3001) {
                    Bundle extra = data == null ? null : data.getExtras();
                    retCfg = parsePayResult(extra);
                    callback.onSuccess(retCfg);
                }
                break;
            case Activity.RESULT_CANCELED:
                // On cancel the Intent's "reason" extra is passed on, which may itself be null;
                // with no Intent a fixed failure message is sent instead.
                if(data == null) {
                    callback.onErr("操作失败");
                    return;
                }else {
                    String reason = data.getStringExtra("reason");
                    callback.onErr(reason);
                }
                break;
        }

    }

    /**
     * A null bundle yields null rather than an empty object. Otherwise each expected string extra
     * is copied, and a missing key leaves its field null.
     */
    public static LanDiP990PosParam parsePayResult(Bundle extra){
        if( extra == null) {
            return null;
        }
        LanDiP990PosParam api = new LanDiP990PosParam();
        api.amount = extra.getString("amount");
        api.cardNo = extra.getString("cardNo");
        api.terminalId = extra.getString("terminalId");
        api.time = extra.getString("time");
        api.batchNo = extra.getString("batchNo");
        api.merchantName = extra.getString("merchantName");
        api.traceNo = extra.getString("traceNo");
        api.merchantId = extra.getString("merchantId");
        api.type = extra.getString("type");
        api.date = extra.getString("date");
        api.merchantId = extra.getString("merchantId");
        api.referenceNo = extra.getString("referenceNo");
        return api;
    }

    /**
     * Returns false for null params, a null context, an empty id, no store component, empty JSON,
     * or any thrown exception, which is logged. Otherwise it returns whether putString returned
     * nonzero.
     */
    public static boolean saveInfo(Context context, LanDiP990PosParam params, String id){
        if ( params == null) {
            return false;
        }
        if( context == null){
            return false;
        }
        if( TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            String val = gson.toJson(params);
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            IDynamicDataStoreComponent comp = securityGuardManager.getDynamicDataStoreComp();
            if(comp == null) {
                return false;
            }

            if(TextUtils.isEmpty(val)) {
                return false;
            }
            // The same key prefix is used by getInfo and clearInfo, so the three share one record
            // per id; for example, id "42" gives key "LANDI_P99042".
            return comp.putString("LANDI_P990"+id,val) != 0;
        } catch (Exception e) {
            CNLog.e("PosLanDiUtils",e);
            return false;
        }
    }


    /**
     * Reads back what saveInfo stored for the same id. Returns null for a null context, an empty
     * id, no component, a missing or empty value, or an exception while reading or parsing.
     */
    public static LanDiP990PosParam getInfo(Context context,String id){
        if(context == null) {
            return null;
        }
        if( TextUtils.isEmpty(id)) {
            return null;
        }

        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            IDynamicDataStoreComponent comp = securityGuardManager.getDynamicDataStoreComp();
            if(comp == null) {
                return null;
            }

            String val = comp.getString("LANDI_P990"+id);
            if( TextUtils.isEmpty(val)) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(val,LanDiP990PosParam.class);
        } catch (Exception e) {
            CNLog.e("PosLanDiUtils",e);
            return null;
        }

    }

    /**
     * Drops the stored record for the id. Bad input returns silently, and exceptions are logged
     * and swallowed.
     */
    public static void clearInfo(Context context,String id){
        if(context == null) {
            return;
        }
        if( TextUtils.isEmpty(id)) {
            return ;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            IDynamicDataStoreComponent comp = securityGuardManager.getDynamicDataStoreComp();
            if(comp == null) {
                return ;
            }
            comp.removeString("LANDI_P990"+id);
        } catch (Exception e) {
            CNLog.e("PosLanDiUtils",e);
            return ;
        }
    }


    /**
     * Uses the same request code that handleLanDiActivityResult accepts for payment results and
     * that the presenter passes to the consume form.
     */
    public static boolean isReturnFromLanDiPay(int requestCode){
        return 3001 == requestCode;
    }
}
