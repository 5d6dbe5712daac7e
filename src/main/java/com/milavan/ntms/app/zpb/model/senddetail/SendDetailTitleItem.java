/*
 * A title item holding waybill type, status, exception reason, refund amount and receivable
 * amount, filled through plain setters. getStatusResId turns the status alone into a pair of
 * resource ids, a drawable first and a string second, for the caller to display.
 */
package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.util.Duo;

public class SendDetailTitleItem extends FrameItem {

    private int waybillType;

    private int waybillStatus;

    private String exceptionReason;

    private double refundAmount;

    private double amountReceivable;

    public int getWaybillType() {
        return waybillType;
    }

    public void setWaybillType(int waybillType) {
        this.waybillType = waybillType;
    }

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public double getAmountReceivable() {
        return amountReceivable;
    }

    public void setAmountReceivable(double amountReceivable) {
        this.amountReceivable = amountReceivable;
    }

    /**
     * 按运单状态返回背景图和文字资源，其它状态返回 null
     */
    public Duo<Integer, Integer> getStatusResId(){
        // Stays null for any status outside the six cases below, so a status of 0 returns null and
        // callers must check for it.
        Duo<Integer, Integer> statusResId = null;

        switch (waybillStatus){
            // For 400, 420 and 520 the string id is 0, so a caller has to treat a second value of
            // 0 as no text.
            case 400:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_detain_bg, 0);
                break;
            case 410:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_success_bg, R.string.send_detail_sign_success_1);
                break;
            case 420:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_error_bg, 0);
                break;
            // 520 uses the same background as 420 and likewise carries no text.
            case 520:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_error_bg, 0);
                break;
            case 510:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_success_bg, R.string.send_detail_callback_sign2);
                break;
            case 610:
                statusResId = new Duo<>(R.drawable.appzpb_detail_sign_success_bg, R.string.send_detail_replace_sign2);
                break;
        }

        return statusResId;
    }
}
