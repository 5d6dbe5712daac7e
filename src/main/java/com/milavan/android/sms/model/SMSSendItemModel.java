/*
 * Groups the waybills that share one mobile number, with public counters and flags for calling
 * code to set. Both setWaybills overloads clear and refill the existing list, so the same
 * ArrayList instance stays in place.
 */
package com.milavan.android.sms.model;

import com.milavan.android.sms.model.bill.BillItem;

import java.util.ArrayList;
import java.util.List;

public class SMSSendItemModel {
    public String mobile;
    /** 保存acceptPhone一样的所有运单数据 */
    public List<BillItem> waybills = new ArrayList<>();
    /** acceptPhone一样的运单个数 */
    public int repeatNum;
    /** 同一个手机号码出现的序号 */
    public int order;
    /** 是否手机号码重复 */
    public boolean mobileRepeat;
    /** 是否需要用星号标明 多出现一次 */
    public boolean serialRepeat;
    /** 是否隐藏手机号码 */
    public boolean obscurePhone;
    public String group;

    public SMSSendItemModel(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A null waybill leaves the list empty instead of adding a null entry.
     */
    public void setWaybills(BillItem waybill) {
        this.waybills.clear();
        if (waybill != null) {
            this.waybills.add(waybill);
        }
    }

    public void setWaybills(List<BillItem> waybills) {
        this.waybills.clear();
        if (waybills != null) {
            this.waybills.addAll(waybills);
        }
    }

    /**
     * Gives a count label only for two or more waybills, e.g. three gives "(3)"; one or none
     * returns null.
     */
    public String getSubContent() {
        if (waybills.size() > 1) {
            return "(" + waybills.size() + ")";
        }
        return null;
    }
}
