/*
 * One supplier's waybills together with their count and summed receivable, built by
 * SignWayBillItemManager. The adapter treats localSignState 1 as paid.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.List;

public class SupplierGroup {

    /**
     * 本地使用的签收标记。非0时表示已签收
     */
    public int localSignState = 0;

    public String supplierCode;
    public String supplierName;
    public List<WayBillItem> wayBillItems;

    /** 本地计算的字段信息*/
    public int totalWayBillItemsCount;
    public double totalMoney;
}
