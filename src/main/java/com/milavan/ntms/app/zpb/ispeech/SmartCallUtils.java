/*
 * Stateless helpers for the smart-call screens: they collect phone numbers from item groups and
 * from checked expandable groups, store whether the tips were shown, and check whether a group
 * holds a waybill. isItemSelectable combines the manager's calling, limit and connected checks to
 * decide whether an item may be chosen.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.text.TextUtils;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.PreferencesUtil;
import com.milavan.ntms.app.zpb.ispeech.adapter.SCallCheckedExpandableGroup;
import com.milavan.ntms.app.zpb.model.WayItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 智能电话业务工具类
 */
public class SmartCallUtils {
    /**
     * Preference key that records whether the smart-call tips have already been shown.
     */
    private static final String KEY_SMART_CALL_TIPS = "smart_call_tips_showed";

    /**
     * Flattens the phones of every group in order; duplicates are kept and null or empty phones
     * are skipped.
     */
    public static List<String> getExpandableGroupMobileList(List<SCallCheckedExpandableGroup> expandableGroups) {
        List<String> phones = new ArrayList<>();
        if (expandableGroups != null) {
            for (SCallCheckedExpandableGroup expandableGroup : expandableGroups) {
                phones.addAll(getExpandableGroupMobileList(expandableGroup));
            }
        }

        return phones;
    }

    public static List<String> getExpandableGroupMobileList(SCallCheckedExpandableGroup expandableGroup) {
        List<String> phones = new ArrayList<>();
        if (expandableGroup != null && expandableGroup.getItems() != null) {
            // The items are assumed to be WayItemGroup instances; a different element type would
            // fail when the loop reads them.
            List<WayItemGroup> items = (List<WayItemGroup>) expandableGroup.getItems();
            for (WayItemGroup item : items) {
                if (item != null && !TextUtils.isEmpty(item.mPhone)) {
                    phones.add(item.mPhone);
                }
            }
        }
        return phones;
    }

    public static List<String> getWayItemGroupMobileList(List<WayItemGroup> itemGroups) {
        List<String> phones = new ArrayList<>();
        if (itemGroups != null) {
            for (WayItemGroup item : itemGroups) {
                if (item != null && !TextUtils.isEmpty(item.mPhone)) {
                    phones.add(item.mPhone);
                }
            }
        }
        return phones;
    }

    /**
     * Defaults to false, so the tips count as unseen until setTipsShowed stores true.
     */
    public static boolean isTipsShowed() {
        return PreferencesUtil.getBoolean(Config.sContext, KEY_SMART_CALL_TIPS, false);
    }

    public static void setTipsShowed() {
        PreferencesUtil.putBoolean(Config.sContext, KEY_SMART_CALL_TIPS, true);
    }

    public static boolean isItemSelectable(WayItemGroup itemGroup) {
        // 单号存在非空手机号 && 非呼叫中 && 不超频 && 非已接通
        return itemGroup != null
                && !TextUtils.isEmpty(itemGroup.mPhone)
                && !SmartCallManager.getInstance().isSmartCalling(itemGroup)
                && !SmartCallManager.getInstance().isOverLimits(itemGroup.mPhone)
                && !SmartCallManager.getInstance().isCallResultConnected(itemGroup);
    }

    /**
     * Stops at the first item whose waybills include the number. A null group or an empty number
     * gives false without looking at the items.
     */
    public static boolean containsBillNO(SCallCheckedExpandableGroup expandableGroup, String waybillNo) {
        if (expandableGroup == null || TextUtils.isEmpty(waybillNo)) {
            return false;
        }

        boolean contains = false;
        List<?> items = expandableGroup.getItems();
        if (items != null && items.size() > 0) {
            for (Object item : items) {
                WayItemGroup wayItemGroup = (WayItemGroup) item;
                if (wayItemGroup.containsBill(waybillNo)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


}
