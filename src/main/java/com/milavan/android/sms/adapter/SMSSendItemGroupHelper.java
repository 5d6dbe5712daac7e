/*
 * Marks duplicate recipients in a list. Two items are linked when they share a mobile, or when
 * they have the same group and the same order. Links are followed transitively, so items joined
 * through a chain end up in one group. group resets each item's flags, rebuilds the groups from
 * scratch, and numbers each group of two or more items from 1 in creation order into repeatNum.
 * The groups set survives between calls but is cleared at the start of each run.
 */
package com.milavan.android.sms.adapter;

import com.milavan.android.sms.model.SMSSendItemModel;
import com.milavan.wireless.sdk.tracker.EqualUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 重单标注辅助类
 */
public class SMSSendItemGroupHelper {

    /**
     * Insertion order makes duplicate numbering follow the order in which groups were first
     * created; Group does not override equals, so sets compare groups by identity.
     */
    private LinkedHashSet<Group> groups = new LinkedHashSet<>();

    /**
     * 标注重单信息, 并分配到不同的分组
     *
     * @param items
     */
    public void group(List<SMSSendItemModel> items) {
        // Flags are set only to true while grouping, so they are cleared first; otherwise an item
        // that is no longer a duplicate would keep its old marks.
        for (SMSSendItemModel item : items) {
            // 初始化所有的标志，防止之前的标志依然保留在上面
            item.mobileRepeat = false;
            item.serialRepeat = false;
            item.repeatNum = 0;
        }

        groups.clear();

        // 将组装入到不同的Group中
        for (SMSSendItemModel item : items) {
            stickGroup(item);
        }

        // 将Group里的重复次数进行编号
        int index = 1;
        for (Group group : groups) {
            // Single-item groups are skipped, so unique items keep repeatNum 0 and do not use up a
            // number.
            if (group.items.size() > 1) {
                for (SMSSendItemModel item : group.items) {
                    item.repeatNum = index;
                }
                index++;
            }
        }
    }

    /**
     * 将item分配到合适的group中
     *
     * @param itemToStick
     */
    private void stickGroup(SMSSendItemModel itemToStick) {
        // Collects every existing group with at least one matching member; ok makes sure each
        // group is added only once, even when several of its members match.
        List<Group> matchList = new ArrayList<>();
        for (Group group : groups) {
            boolean ok = false;
            for (SMSSendItemModel item : group.items) {
                boolean mobileRepeat = EqualUtil.equalString(itemToStick.mobile, item.mobile);
                // A serial duplicate needs both the same group and the same order; a matching
                // group alone is not enough.
                boolean serialRepeat = EqualUtil.equalString(itemToStick.group, item.group) && itemToStick.order == item.order;

                if (mobileRepeat) {
                    itemToStick.mobileRepeat = true;
                    item.mobileRepeat = true;
                }

                if (serialRepeat) {
                    itemToStick.serialRepeat = true;
                    item.serialRepeat = true;
                }

                if ((mobileRepeat || serialRepeat) && !ok) {
                    ok = true;
                    matchList.add(group);
                }
            }
        }

        // No match starts a new group, one match joins that group, and several matches merge those
        // groups, because the new item links them.
        if (matchList.size() == 0) {
            Group group = new Group();
            group.items.add(itemToStick);
            groups.add(group);
        } else if (matchList.size() == 1) {
            Group group = matchList.get(0);
            group.items.add(itemToStick);
        } else {
            // For example, if the new item shares a mobile with group G1 and a serial with G2, it
            // joins G1, G2's items move into G1, and G2 is dropped.
            Group group = matchList.remove(0);
            group.items.add(itemToStick);
            for (Group other : matchList) {
                group.items.addAll(other.items);
            }
            // Removal works by group identity, so only the groups that were merged into the first
            // one are removed.
            groups.removeAll(matchList);
        }
    }

    public class Group {
        public LinkedHashSet<SMSSendItemModel> items = new LinkedHashSet<>();
    }
}
