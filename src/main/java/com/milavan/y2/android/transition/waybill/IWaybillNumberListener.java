/*
 * Callback through which scanning or manual entry delivers a waybill number.
 */
package com.milavan.y2.android.transition.waybill;

public interface IWaybillNumberListener {
    void onGotWaybillNumber(String waybillNumber);
}
