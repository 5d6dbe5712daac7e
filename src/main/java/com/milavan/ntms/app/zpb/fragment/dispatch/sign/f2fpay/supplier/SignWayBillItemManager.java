/*
 * Holds one process-wide set of waybills for face-to-face payment and groups those with a positive
 * receivable amount by supplier code. attach stores the list and rebuilds the groups. setPayed and
 * insertPayType change the matching waybills, and for setPayed their groups, in place by waybill
 * number. getCanSignItemList and getUnPaySupplierGroupsCount then report what is still unpaid. All
 * state sits on the eagerly created singleton, so attach must run before any query. detach clears
 * only the waybill list.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier;

import android.text.TextUtils;

import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SignWayBillItemManager {

    private static SignWayBillItemManager sSignWayBillItemManager = new SignWayBillItemManager();
    private List<WayBillItem> mOriginWayBillList;
    private List<SupplierGroup> mSupplierGroups;

    public static SignWayBillItemManager getInstance(){
        return sSignWayBillItemManager;
    }

    public void attach(List<WayBillItem> list){
        mOriginWayBillList = list;
        // parseSupplierGroupList reads mOriginWayBillList, so the list has to be assigned before
        // the groups are rebuilt.
        mSupplierGroups = parseSupplierGroupList();
    }

    public void detach(){
        // mSupplierGroups is kept, so getGroupItemList and getSupplierGroupList still return the
        // old groups. setPayed, insertPayType and getCanSignItemList see an empty list and return
        // early.
        mOriginWayBillList = null;
    }

    /**
     * Returns the group's own live list rather than a copy. Returns null for a null code or when
     * no group matches.
     */
    public List<WayBillItem> getGroupItemList(String supplierCode){
        if (supplierCode == null) {
            return null;
        }
        if (mSupplierGroups != null
                && mSupplierGroups.size() > 0 ) {
            for (SupplierGroup group : mSupplierGroups) {
                if (supplierCode.equals(group.supplierCode)) {
                    return group.wayBillItems;
                }
            }
        }
        return null;
    }

    public List<SupplierGroup> getSupplierGroupList(){
        return mSupplierGroups;
    }

    /**
     * Each waybill whose number matches a paid item gets localSignState 1. The first group with
     * that waybill's supplier code is then marked paid as a whole. The search is nested, so its
     * cost is items × waybills.
     */
    public void setPayed(List<WayBillItem> itemList){
        if (ListUtils.isEmpty(itemList) || ListUtils.isEmpty(mOriginWayBillList)) {
            return;
        }
        for (WayBillItem item : itemList) {
            for (WayBillItem originItem : mOriginWayBillList) {//搜索整个列表,如果有运单号匹配,则设置localsignstate为已完成
                if (originItem.getWaybillNo() != null
                        && originItem.getWaybillNo().equals(item.getWaybillNo())) {
                    originItem.setLocalSignState(1);
                    if (!ListUtils.isEmpty(mSupplierGroups)) {
                        for (SupplierGroup group : mSupplierGroups ) {//如果在供应商列表里面找到,如果supplierCode相同,则设置为已经完成
                            // Group codes come from non-empty supplier codes at creation, so
                            // calling equals on them cannot hit null here.
                            if (group.supplierCode.equals(originItem.getSupplierCode())) {
                                group.localSignState = 1;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public List<WayBillItem> getCanSignItemList(){
        if (ListUtils.isEmpty(mOriginWayBillList)) {
            // An empty or missing source list gives null, while a populated list with nothing left
            // unsigned gives an empty list. Callers must handle both.
            return null;
        } else {
            List<WayBillItem> wayBillItemList = new ArrayList<>();
            for (WayBillItem item : mOriginWayBillList) {
                if (item.getLocalSignState() == 0) {
                    wayBillItemList.add(item);
                }
            }
            return wayBillItemList;
        }
    }

    /**
     * Writes payment type 5 onto every source waybill whose number appears in itemList. Groups are
     * left untouched.
     */
    public void insertPayType(List<WayBillItem> itemList){
        if (ListUtils.isEmpty(itemList) || ListUtils.isEmpty(mOriginWayBillList)) {
            return;
        }
        for (WayBillItem item : itemList) {
            for (WayBillItem originItem : mOriginWayBillList) {
                if (originItem.getWaybillNo() != null
                        && originItem.getWaybillNo().equals(item.getWaybillNo())) {
                    originItem.setPaymentType(5);
                }
            }
        }
    }

    /**
     * Sums waybill counts, not groups. For example, an unpaid group of 3 waybills plus a paid
     * group of 2 returns 3.
     */
    public int getUnPaySupplierGroupsCount(){
        if (ListUtils.isEmpty(mSupplierGroups)) {
            return 0;
        }
        int total = 0;
        for (SupplierGroup group : mSupplierGroups) {
            if (group.localSignState == 0) {
                total += group.totalWayBillItemsCount;
            }
        }
        return total;
    }

    private List<SupplierGroup> parseSupplierGroupList(){
        List<SupplierGroup> groupList = new ArrayList<>();
        if ( mOriginWayBillList == null || mOriginWayBillList.size() < 1 ) {
            return groupList;
        }
        for (WayBillItem item : mOriginWayBillList) {
            // Waybills with a receivable of 0 or less, or with an empty supplier code, join no
            // group and are dropped from the grouping.
            boolean needNewGroup = true;
            for (SupplierGroup group : groupList) {
                if (group.supplierCode.equals(item.getSupplierCode())
                        && item.getAmountReceivable() > 0
                        ) {
                    needNewGroup = false;
                    group.totalWayBillItemsCount ++;
                    // The sum goes through BigDecimal built from decimal strings so that binary
                    // rounding does not build up. For example, 0.1 + 0.2 yields 0.3 rather than
                    // 0.30000000000000004.
                    group.totalMoney = new BigDecimal(Double.toString(group.totalMoney)).add
                            (new BigDecimal(Double.toString(item.getAmountReceivable()))).
                            doubleValue();
                    group.wayBillItems.add(item);
                    // The first matching group wins. Codes are unique across groups, because a new
                    // group is only created when no match was found.
                    break;
                }
            }
            if(needNewGroup && !TextUtils.isEmpty(item.getSupplierCode()) && item.getAmountReceivable() > 0){
                SupplierGroup group = new SupplierGroup();
                group.supplierCode = item.getSupplierCode();
                group.supplierName = item.getSupplierName();
                // A new group takes its paid state from its first waybill only. Later members do
                // not change it.
                group.localSignState = item.getLocalSignState();
                group.totalMoney = item.getAmountReceivable();
                group.totalWayBillItemsCount = 1;
                group.wayBillItems = new ArrayList<>();
                group.wayBillItems.add(item);
                groupList.add(group);
            }
        }
        return groupList;
    }

}
