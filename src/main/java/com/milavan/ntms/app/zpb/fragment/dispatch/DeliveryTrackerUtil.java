/*
 * Builds comma-separated waybill-number strings from a group, a list or a single item, and
 * compares such strings. It also holds two small maps that clamp payment and sign-type codes into
 * fixed ranges. Each builder skips null items and empty numbers, and returns an empty string when
 * nothing qualifies.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.text.TextUtils;

import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.tracker.EqualUtil;

import java.util.List;

public class DeliveryTrackerUtil {

    private static final String WAYBILL_ID_SEPARATOR = ",";

    public static String generateSelectedWayBillIds(WayItemGroup wayBillItems) {
        StringBuilder stringBuilder = new StringBuilder();

        // Only selected items count: with selected numbers "A1" and "B2" the result is "A1,B2",
        // and with none it is "".
        if (wayBillItems != null && wayBillItems.mItems != null) {
            for (WayBillItem wayBillItem : wayBillItems.mItems) {
                if (wayBillItem != null && wayBillItem.isSelected() && !TextUtils.isEmpty(wayBillItem.getWaybillNo())) {
                    stringBuilder.append(wayBillItem.getWaybillNo());
                    stringBuilder.append(WAYBILL_ID_SEPARATOR);
                }
            }
        }

        // Every appended number is followed by a separator, so a non-empty builder always ends
        // with exactly one trailing comma to drop.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    /**
     * Joins the same way as generateSelectedWayBillIds but with no selection check, so every item
     * with a number is included.
     */
    public static String generateWayBillIds(List<WayBillItem> wayBillItems) {
        StringBuilder legoParam = new StringBuilder();

        if (wayBillItems != null) {
            for (WayBillItem wayBillItem : wayBillItems) {
                if (wayBillItem != null && !TextUtils.isEmpty(wayBillItem.getWaybillNo())) {
                    legoParam.append(wayBillItem.getWaybillNo());
                    legoParam.append(WAYBILL_ID_SEPARATOR);
                }
            }
        }

        if (legoParam.length() > 0) {
            legoParam.deleteCharAt(legoParam.length() - 1);
        }

        return legoParam.toString();
    }

    /**
     * Gives the number itself, or "" for a null item or an empty number, matching the format of
     * the list versions.
     */
    public static String generateWayBillIds(WayBillItem wayBillItem) {
        StringBuilder stringBuilder = new StringBuilder();
        if (wayBillItem != null && !TextUtils.isEmpty(wayBillItem.getWaybillNo())) {
            stringBuilder.append(wayBillItem.getWaybillNo());
        }
        return stringBuilder.toString();
    }

    public static boolean isWayBillIdsMatched(String item1, String item2) {
        // Hands the comparison, including null handling, to EqualUtil.equalString.
        return EqualUtil.equalString(item1, item2);
    }

    // Values 1..3 pass through unchanged; anything else maps to 0.
    public static int convertSignPay(int payMethod) {
        if (payMethod == 1) {
            return 1;
        } else if (payMethod == 2) {
            return 2;
        } else if (payMethod == 3) {
            return 3;
        } else {
            return 0;
        }
    }

    // Values 1..5 pass through unchanged; anything else maps to 1.
    public static int convertSignType(int signType) {
        int convertNum = 1;

        if (signType == 1) {
            convertNum = 1;
        } else if (signType == 2) {
            convertNum = 2;
        } else if (signType == 3) {
            convertNum = 3;
        } else if (signType == 4) {
            convertNum = 4;
        } else if (signType == 5) {
            convertNum = 5;
        }

        return convertNum;
    }
}
