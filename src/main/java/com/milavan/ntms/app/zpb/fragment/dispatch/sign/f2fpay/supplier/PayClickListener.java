/*
 * Callback that the supplier payment list invokes when the pay button of an unpaid supplier group
 * is tapped.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier;

public interface PayClickListener {

    /**
     * @param group 被点击支付的供应商分组
     */
    void onClick(SupplierGroup group);
}
