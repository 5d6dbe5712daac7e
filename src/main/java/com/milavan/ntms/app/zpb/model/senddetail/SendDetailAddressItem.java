/*
 * A plain FrameItem holding the texts for an address row: name, phone, address, waybill, batch
 * sequence and supplier, plus a flag for showing a booking time and its text.
 */
package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

public class SendDetailAddressItem extends FrameItem {
    public String leftNotifyName;
    public String centerNotifyName;
    public String mUserName;
    public String mPhone;
    public String mUserAddress;
    public String mWaybill;
    public String mBatchSeqNumber;
    public String mSupplierName;
    public boolean mShowBookTime;
    public String mBookTimeContent;
}
