/*
 * Starts a card payment by sending an Intent from a Fragment to an external payment app, then
 * turns the Intent that comes back into a UnionChengbangResultInfo. doChengbangPay checks the
 * device model, converts the amount from yuan to fen, and launches the app with
 * startActivityForResult. The caller must later pass the Intent it receives for the same
 * requestCode to doChengbangResult, which parses the "result" JSON and its nested "transData"
 * JSON. payModel2UnionChengbangResultInfo builds the same result type from a stored OrderPayModel.
 * ChengBangPay holds the Intent contract.
 */
package com.milavan.wireless.middleware.pay.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wireless.sdk.database.OrderPayModel;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPay {
    private static final String TAG = UnionPay.class.getSimpleName();

    // step 1 发起银联支付
    public static boolean doChengbangPay(Fragment fragment, final int requestCode, String expressNo, double amt) {
        // Only the two device models listed below can pay this way. On any other model the method
        // returns false and sends no Intent.
        boolean check = false;
        String deviceModel = Build.MODEL;
        if (deviceModel.equals("I9000A") ||
                deviceModel.equals("SQ26B")) {
            check = true;
        }

        if (!check) {
            return check;
        }

        // The amount goes through String.valueOf so that BigDecimal sees the short decimal text
        // instead of the binary double. For example, 12.34 becomes 1234 fen. longValue drops any
        // fraction of a fen, so 0.125 gives 12.5 and then 12.
        BigDecimal val = new BigDecimal(String.valueOf(amt));
        val = val.multiply(new BigDecimal(100));

        // The launch result is discarded, so true here means only that the model check passed.
        ChengBangPay.startChengBangPay(fragment, requestCode, expressNo, String.valueOf(val.longValue()));
        return check;
    }
    // step 2
    public static UnionChengbangResultInfo doChengbangResult(Intent result) throws JSONException {
        // Returns null when the Intent has no extras, no "result" string, or an empty "transData".
        // Throws JSONException when either JSON text is malformed.
        return ChengBangPay.onPayResult(result);
    }

    /**
     * resCode is not copied, so hasSuccess() is false on this object. time is set to "" so that
     * getTraceTime does not hit a null time.
     */
    public static UnionChengbangResultInfo payModel2UnionChengbangResultInfo(OrderPayModel payModel) {
        UnionChengbangResultInfo resultInfo = new UnionChengbangResultInfo();
        resultInfo.amt = payModel.getAmount();
        resultInfo.cardNo = payModel.getPan();
        resultInfo.merchantNo = payModel.getMid();
        resultInfo.terminalNo = payModel.getTid();
        resultInfo.refNo = payModel.getRrn();
        resultInfo.batchNo = payModel.getBatchNo();
        resultInfo.traceNo = payModel.getTraceNo();
        resultInfo.date = payModel.getReqTime();
        resultInfo.time = "";
        resultInfo.cardIssuerCode = payModel.getIssuer();
        return resultInfo;
    }


    /**
     *
     *         --所付金额， 以"分"为单位，例如 1元传 100传
     */
    private static class ChengBangPay {
        /**
         * Used as the Intent action, and by isInstalled as a package name.
         */
        private static String ACTION_NAME = "com.ums.transcontroller.call";

        /**
         * Sends two fixed labels plus a transData JSON that carries expressNo and amt, with amt
         * already in fen as a string. Returns false only when building the JSON throws. The reply
         * arrives in the Fragment's onActivityResult under requestCode.
         */
        public static boolean startChengBangPay(Fragment fragment, int requestCode, String expressNo, String amount) {
            Intent intent = new Intent(ACTION_NAME);
            intent.putExtra("appName", "示例快递");
            intent.putExtra("transId", "快速签收");

            JSONObject transData = new JSONObject();
            try {
                transData.put("expressNo", expressNo);
                transData.put("amt", amount);
                intent.putExtra("transData", transData.toString());
                fragment.startActivityForResult(intent, requestCode);
                return true;
            }catch (JSONException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        public static UnionChengbangResultInfo onPayResult(Intent data) throws JSONException {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return null;
            }

            String strResponse = bundle.getString("result");
            if (TextUtils.isEmpty(strResponse)) {
                return null;
            }

            JSONObject jsonResponse = new JSONObject(strResponse);

            String appName = jsonResponse.optString("appName");
            String transId = jsonResponse.optString("transId");
            String resultCode = jsonResponse.optString("resultCode");
            String resultMsg = jsonResponse.optString("resultMsg");

            String transData = jsonResponse.optString("transData");
            // A transData that ValidateUtil judges empty yields no result object.
            if (ValidateUtil.validateEmpty(transData)) {
                return null;
            }

            UnionChengbangResultInfo resultInfo = new UnionChengbangResultInfo();
            return resultInfo.parser(transData);
        }

        /**
         * Returns true only if a package whose name equals the action string is installed.
         */
        private static boolean isInstalled(Context context) {
            try {
                context.getPackageManager().getPackageInfo(ACTION_NAME, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static class UnionChengbangResultInfo {
        public String resCode; // 响应码
        public String resDesc; // 响应描述
        public String merchantName; // 商户名称
        public String merchantNo; // 商户编号
        public String terminalNo; // 终端号
        public String operNo; // 操作员号
        public String amt; // 交易金额
        public String batchNo; // 批次号
        public String traceNo; // 流水号
        public String refNo; // 参考号
        public String authNo; // 授权号
        public String expDate; // 卡有效期
        public String cardNo; // 卡号
        public String cardIssuerCode; // 发卡行代码
        public String cardAcquirerCode; // 收单行代码
        public String cardInputType;
        public String transChnName;
        public String transEngName;
        public String date; // 交易日期
        public String time; // 交易时间
        public String memInfo;
        public String isReprint; // 是否重打
        public String vendor; // 公司名称
        public String model; // 设备型号
        public String version;

        /**
         * Removes each two-character "//" from date and each ":" from time, then joins them. For
         * example, time "12:30:45" contributes "123045". Single slashes are kept. This throws
         * NullPointerException when date or time is null, which is the case after a failed parse.
         */
        public String getTraceTime() {
            return new StringBuilder(date.replaceAll("//", ""))
                    .append(time.replaceAll(":", ""))
                    .toString();
        }

        /**
         * Success means resCode is exactly "00". A missing code, which is read as "", counts as
         * failure.
         */
        public boolean hasSuccess() {
            return "00".equals(resCode);
        }

        /**
         * Fills this object in place and returns it. optString yields "" for any missing key, so
         * present fields are never null. A non-JSON transData throws before any field changes.
         */
        public UnionChengbangResultInfo parser(String transData) throws JSONException {
            JSONObject jsonResponse = new JSONObject(transData);

            this.resCode = jsonResponse.optString("resCode");
            this.resDesc = jsonResponse.optString("resDesc");

            // remaining fields are only filled in for a successful transaction
            if (hasSuccess()) {
                this.merchantName = jsonResponse.optString("merchantName");
                this.merchantNo = jsonResponse.optString("merchantNo");
                this.terminalNo = jsonResponse.optString("terminalNo");
                this.operNo = jsonResponse.optString("operNo");
                this.amt = jsonResponse.optString("amt");
                this.batchNo = jsonResponse.optString("batchNo");
                this.traceNo = jsonResponse.optString("traceNo");
                this.refNo = jsonResponse.optString("refNo");
                this.authNo = jsonResponse.optString("authNo");
                this.expDate = jsonResponse.optString("expDate");
                this.cardNo = jsonResponse.optString("cardNo");
                this.cardIssuerCode = jsonResponse.optString("cardIssuerCode");
                this.cardAcquirerCode = jsonResponse.optString("cardAcquirerCode");
                this.cardInputType = jsonResponse.optString("cardInputType");
                this.transChnName = jsonResponse.optString("transChnName");
                this.transEngName = jsonResponse.optString("transEngName");
                this.date = jsonResponse.optString("date");
                this.time = jsonResponse.optString("time");
                this.memInfo = jsonResponse.optString("memInfo");
                this.isReprint = jsonResponse.optString("isReprint"); //是否为重打印凭条
                this.vendor = jsonResponse.optString("vendor"); //公司名称
                this.model = jsonResponse.optString("model"); //设备型号
                this.version = jsonResponse.optString("version");
            }

            return this;
        }
    }
}
