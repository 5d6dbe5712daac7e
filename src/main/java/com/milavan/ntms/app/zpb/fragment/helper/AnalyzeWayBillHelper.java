/*
 * Turns server waybill lists into display groups of items that share a recipient. analyze flattens
 * sectioned waybills into one list: each section title is followed by its recipient groups, and
 * the total item count is returned with the list. parseWaybillGroupData rebuilds each V2 section's
 * derived lists from its delivery-status items only. Those items are grouped by recipient, and
 * each recipient group is filed under a building group keyed by exact coordinates. The remaining
 * static methods are the lookup, construction and equality helpers both paths rely on.
 */
package com.milavan.ntms.app.zpb.fragment.helper;

import android.text.TextUtils;

import com.milavan.ntms.app.zpb.model.WayBuildingGroup;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupDataV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.util.Duo;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeWayBillHelper {

    public static Duo<Integer, List<WayItemGroup>> analyze(List<WayBillGroupItem> waybills) {
        if (waybills == null || waybills.size() == 0) {
            // Null or empty input yields a zero count and an empty, non-null list.
            return new Duo<>(0, new ArrayList<WayItemGroup>());
        }
        final List<WayItemGroup> list = new ArrayList<>();
        int total = 0;
        for (WayBillGroupItem item : waybills) {
            final WayItemGroup groupTitle = new WayItemGroup();
            groupTitle.mTitle = item.getName();
            list.add(groupTitle);
            // startIndex is taken after the title row is added, so the section count excludes the
            // title itself.
            final int startIndex = list.size();
            final List<WayBillItem> groupWaybill = item.getList();
            // The total counts waybill items, not groups; a section with a null list would fail
            // here.
            total += groupWaybill.size();
            WayItemGroup lastGroupItem = null;
            // Searches for an existing group start after this section's title, so items are never
            // merged with groups from an earlier section.
            int findIfStartIndex = list.size();
            for (WayBillItem wayItem : groupWaybill) {
                final String phone = wayItem.getReceiverMobile();
                final String name = wayItem.getReceiverName();
                // An item without phone or name cannot be matched, so it gets its own group. That
                // group is not kept as lastGroupItem, so nothing is merged into it through the
                // fast path.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(name)) {
                    // 实在拿不到电话和人，先单独一站一个区
                    final WayItemGroup group = new WayItemGroup()
                            .setAddress(wayItem.getDisplayAddress())
                            .setName(wayItem.getReceiverName())
                            .setPhone(wayItem.getReceiverMobile(), wayItem.getAliPhone())
                            .setIsIntercepting(wayItem.isIntercepting())
                            .setExpectDeliveryTime(wayItem.getExpectDeliveryTime())
                            .setWaybillType(wayItem.getWaybillType())
                            .addItem(wayItem);
                    list.add(group);
                    continue;
                }
                if (lastGroupItem == null) {
                    lastGroupItem = new WayItemGroup()
                            .setAddress(wayItem.getDisplayAddress())
                            .setName(wayItem.getReceiverName())
                            .setPhone(wayItem.getReceiverMobile(), wayItem.getAliPhone())
                            .setIsIntercepting(wayItem.isIntercepting())
                            .setExpectDeliveryTime(wayItem.getExpectDeliveryTime())
                            .setWaybillType(wayItem.getWaybillType())
                            .addItem(wayItem);
                    list.add(lastGroupItem);
                } else {
                    // Fast path: consecutive items for the same recipient join the group just used
                    // without scanning the section.
                    if (test(wayItem, lastGroupItem)) {
                        lastGroupItem.addItem(wayItem);
                        continue;
                    }
                    // Otherwise the whole current section is scanned, so non-adjacent items for
                    // the same recipient still end up in one group.
                    lastGroupItem = findDispatchWayItem(wayItem, list, findIfStartIndex);
                    if (lastGroupItem == null) {
                        lastGroupItem = new WayItemGroup()
                                .setAddress(wayItem.getDisplayAddress())
                                .setName(wayItem.getReceiverName())
                                .setPhone(wayItem.getReceiverMobile(), wayItem.getAliPhone())
                                .setIsIntercepting(wayItem.isIntercepting())
                                .setExpectDeliveryTime(wayItem.getExpectDeliveryTime())
                                .setWaybillType(wayItem.getWaybillType())
                                .addItem(wayItem);
                        list.add(lastGroupItem);
                    } else {
                        lastGroupItem.addItem(wayItem);
                    }
                }
            }
            // The title's count is the number of groups in the section, not items. For example,
            // items A, A, B give groups A(2) and B(1), so the count is 2.
            groupTitle.mCount = list.size() - startIndex;
        }
        return new Duo<>(total, list);
    }

    private static WayItemGroup findDispatchWayItem(WayBillItem wayItem, List<WayItemGroup> list, int findIfStartIndex) {
        final int length = list.size();
        //noinspection ForLoopReplaceableByForEach
        for (int i = findIfStartIndex; i < length; i++) {
            final WayItemGroup item = list.get(i);
            if (test(wayItem, item)) {
                return item;
            }
        }
        return null;
    }

    private static boolean test(WayBillItem wayItem, WayItemGroup groupItem) {
        if (wayItem.isIntercepting()) {
            return false;
        }
        return wayItem.getReceiverMobile().equals(groupItem.mPhone)
                && wayItem.getReceiverName().equals(groupItem.mName)
                && wayItem.getWaybillType() == groupItem.mWaybillType
                && wayItem.getDisplayAddress().equals(groupItem.mAddress)
                && !groupItem.isIntercepting();
    }

    /**
     * Every path returns true. For null or empty input, the dispatch result is left untouched
     * instead of being cleared.
     */
    public static boolean parseWaybillGroupData(WayBillGroupDataV2 data) {
        if (data == null || data.getResult().size() == 0) {
            return true;
        }
        data.getDispatchResult().clear();
        for (int i = 0, length = data.getResult().size(); i < length; i++) {
            WayBillGroupItemV2 item = data.getResult().get(i);
            // Only sections that end up with at least one delivery-status item are kept in the
            // dispatch result.
            if (item != null && parseWaybillGroupItem(item)) {
                data.getDispatchResult().add(item);
            }
        }
        return true;
    }

    private static boolean parseWaybillGroupItem(WayBillGroupItemV2 wayBillGroupItem) {
        // The derived lists are cleared first, so parsing the same section again rebuilds them
        // instead of appending duplicates.
        wayBillGroupItem.getDispatchingList().clear();
        wayBillGroupItem.getDispatchingGroupList().clear();
        wayBillGroupItem.getDispatchingBuildingGroupList().clear();
        if (wayBillGroupItem.getPostmanTaskDOList().size() == 0) {
            return false;
        }
        WayItemGroup currentGroup;
        WayBuildingGroup currentBuildingGroup;
        boolean hasAdd = false;
        for (int i = 0, length = wayBillGroupItem.getPostmanTaskDOList().size(); i < length; i++) {
            WayBillItem item = wayBillGroupItem.getPostmanTaskDOList().get(i);
            if (item == null) {
                continue;
            }
            // The AOI is stamped on every non-null item, including those that are not in delivery
            // status.
            item.setAoi(wayBillGroupItem.getName());
            final boolean isDelivery = item.isStatusDelivery();
            if (isDelivery) {
                wayBillGroupItem.getDispatchingList().add(item);
                // Unlike test, this match requires equal intercept flags. Intercepting items for
                // the same recipient can therefore share a group here, unlike in analyze.
                currentGroup = findWayGroupItem(item, wayBillGroupItem.getDispatchingGroupList());
                if (currentGroup == null) {
                    currentGroup = createGroupByItem(item);
                    wayBillGroupItem.getDispatchingGroupList().add(currentGroup);
                    // A building is looked up only when a recipient group is new. Each group is
                    // therefore added to exactly one building, the first whose coordinates equal
                    // the group's.
                    currentBuildingGroup = findWayGroupItem(currentGroup, wayBillGroupItem.getDispatchingBuildingGroupList());
                    if (currentBuildingGroup == null) {
                        currentBuildingGroup = createBuildingByGroup(wayBillGroupItem, currentGroup);
                        wayBillGroupItem.getDispatchingBuildingGroupList().add(currentBuildingGroup);
                    }
                    currentBuildingGroup.setAoi(wayBillGroupItem.getName());
                    currentBuildingGroup.getItems().add(currentGroup);
                }
                currentGroup.setAoi(wayBillGroupItem.getName());
                // createGroupByItem adds no items, so the item that created the group is added
                // here along with later matches.
                currentGroup.addItem(item);
                hasAdd = true;
            }
        }
        // This is false when no non-null item is in delivery status; the caller then drops the
        // section.
        return hasAdd;
    }

    public static WayBuildingGroup findWayGroupItem(WayItemGroup wayItem, List<WayBuildingGroup> waybillGroups) {
        for (int i = 0, length = waybillGroups.size(); i < length; i++) {
            final WayBuildingGroup group = waybillGroups.get(i);
            if (isSameGroupAndBuildingGroup(wayItem, group)) {
                return group;
            }
        }
        return null;
    }

    public static WayItemGroup findWayGroupItem(WayBillItem wayItem, List<WayItemGroup> waybillGroups) {
        for (int i = 0, length = waybillGroups.size(); i < length; i++) {
            final WayItemGroup group = waybillGroups.get(i);
            if (isSameWaybillGroup(wayItem, group)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Builds a group from the item's recipient fields and coordinates, leaving its item list
     * empty.
     */
    public static WayItemGroup createGroupByItem(WayBillItem wayBillItem) {
        final WayItemGroup group = new WayItemGroup()
                .setAddress(wayBillItem.getDisplayAddress())
                .setName(wayBillItem.getReceiverName())
                .setPhone(wayBillItem.getReceiverMobile(), wayBillItem.getAliPhone())
                .setIsIntercepting(wayBillItem.isIntercepting())
                .setExpectDeliveryTime(wayBillItem.getExpectDeliveryTime())
                .setWaybillType(wayBillItem.getWaybillType());
        group.setLat(wayBillItem.getLatitude());
        group.setLon(wayBillItem.getLongitude());
        return group;
    }

    /**
     * Copies the recipient fields, intercept flag, type and coordinates. The items and expected
     * delivery time are not copied.
     */
    public static WayItemGroup copy(WayItemGroup origin) {
        final WayItemGroup group = new WayItemGroup()
                .setAddress(origin.mAddress)
                .setName(origin.mName)
                .setPhone(origin.mPhone, origin.mAliqinMobile)
                .setIsIntercepting(origin.isIntercepting())
                .setWaybillType(origin.mWaybillType);
        group.setLat(origin.getLat());
        group.setLon(origin.getLon());
        return group;
    }

    public static WayBuildingGroup createBuildingByGroup(WayBillGroupItemV2 wayBillGroupItem, WayItemGroup waybillGroup) {
        final WayBuildingGroup group = new WayBuildingGroup();
        group.setLat(waybillGroup.getLat());
        group.setLon(waybillGroup.getLon());
        // The parent link lets a building group reach the section it belongs to.
        group.setParent(wayBillGroupItem);
        return group;
    }

    public static boolean isSameBuildingGroupAndBuildingGroup(WayBuildingGroup target, WayBuildingGroup item) {
        // Coordinates are compared with ==, so buildings match only on exactly equal values, with
        // no tolerance.
        return target.getLat() == item.getLat() && target.getLon() == item.getLon();
    }

    public static boolean isSameGroupAndBuildingGroup(WayItemGroup target, WayBuildingGroup item) {
        return target.getLat() == item.getLat() && target.getLon() == item.getLon();
    }

    public static boolean isSameGroupAndGroup(WayItemGroup target, WayItemGroup item) {
        // The target's phone, name and address must be non-null, since equals is called on them.
        return target.mPhone.equals(item.mPhone)
                && target.mName.equals(item.mName)
                && target.mWaybillType == item.mWaybillType
                && target.mAddress.equals(item.mAddress)
                && target.isIntercepting() == item.isIntercepting();
    }

    public static boolean isSameWaybillGroup(WayBillItem target, WayItemGroup item) {
        return target.getReceiverMobile().equals(item.mPhone)
                && target.getReceiverName().equals(item.mName)
                && target.getWaybillType() == item.mWaybillType
                && target.getDisplayAddress().equals(item.mAddress)
                && target.isIntercepting() == item.isIntercepting();
    }

    /**
     * This uses the same five-field rule as isSameWaybillGroup, applied to two raw items instead
     * of an item and a group.
     */
    public static boolean isSameWaybillItem(WayBillItem target, WayBillItem item) {
        return target.getReceiverMobile().equals(item.getReceiverMobile())
                && target.getReceiverName().equals(item.getReceiverName())
                && target.getWaybillType() == item.getWaybillType()
                && target.getDisplayAddress().equals(item.getDisplayAddress())
                && target.isIntercepting() == item.isIntercepting();
    }
}
