package com.milavan.android.sms.manager;

import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.model.bill.BillItemGroup;

import java.util.List;

/**
 * 短信基础能力对象接口: the host app hands the SMS module its waybill data through this.
 */
public interface ISMSDataHandler {

    /**
     * 获取短信数据: every receiver group the host holds.
     */
    void requestBillItemGroup(ISMSDataListener<List<BillItemGroup>> dataListener, Object params);

    /**
     * 获取短信数据: one waybill, by its number.
     */
    void requestBillItem(String uniqueKey, ISMSDataListener<BillItem> dataListener, Object params);
}
