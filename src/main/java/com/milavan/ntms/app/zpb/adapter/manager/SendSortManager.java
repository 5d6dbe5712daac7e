/*
 * Static helpers return waybill lists reordered by receipt time, by distance from a location, or
 * by booked time window. For non-empty input, each helper sorts a new list, so the order of the
 * caller's list is unchanged. The items themselves are shared, though. The distance and book-time
 * helpers write derived values (distances, start and stop book times) onto the items before or
 * during sorting. The nested comparators read those values, and the appointment comparator orders
 * items by a time pair taken from each item's appointment time.
 */
package com.milavan.ntms.app.zpb.adapter.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.wireless.sdk.map.location.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SendSortManager {


    public static final List<WayBillItem> sortByReceiptTime(List<WayBillItem> items) {
        if (items == null || items.isEmpty()) {
            // Null or empty input is returned as the same reference, not as a new list.
            return items;
        }
        List<WayBillItem> newItems = new ArrayList<>();
        newItems.addAll(items);
        Collections.sort(newItems, new Comparator<WayBillItem>() {
            @Override
            public int compare(WayBillItem lhs, WayBillItem rhs) {
                long diff = lhs.getReceiptTime() - rhs.getReceiptTime();
                // Maps the long difference to -1, 0 or 1 instead of casting it to int.
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        return newItems;
    }

    /**
     * 按距离排序
     */
    public static final List<WayBillItem> sortSendItemsWithDistance(List<WayBillItem> items, AMapLocation location) {

        if (items == null || items.size() == 0) {
            return new LinkedList<WayBillItem>();
        }

        List<WayBillItem> newItems = new LinkedList<WayBillItem>();
        newItems.addAll(items);


        int size = newItems.size();

        // Resets each item's distance first; the comparator recomputes a distance only for items
        // with valid geometry, so the others keep the reset value.
        for (int i = 0; i < size; i++) {
            WayBillItem item = newItems.get(i);
            if (item != null) {
                item.clearDistance();
            }
        }

        // Without a location, the copy comes back in input order with its distances reset.
        if (location == null) {
            return newItems;
        }

        Collections.sort(newItems, new WayBillItemDistanceComparator(location));

        return newItems;
    }

    /**
     * 按卡时间排序
     */

    public static final List<WayBillItem> sortSendItemsWithBookTime(List<WayBillItem> items) {

        if (items == null || items.size() == 0) {
            return new LinkedList<WayBillItem>();
        }

        List<WayBillItem> newItems = new LinkedList<WayBillItem>();
        newItems.addAll(items);


        int size = newItems.size();

        boolean bHasSomeBookTime = false;
        for (int i = 0; i < size; i++) {
            WayBillItem item = newItems.get(i);
            // An item takes part only when both its booked date and its booked time are non-empty.
            if (item != null && !TextUtils.isEmpty(item.getCustomerPreDate()) && !TextUtils.isEmpty(item.getCustomerPreTime())) {
                long[] bookTime = FormatUtil.formatBookDate(item.getCustomerPreDate(), item.getCustomerPreTime());
                // Only a two-element result is used: index 0 becomes the start book time and index
                // 1 the stop book time.
                if (bookTime != null && bookTime.length == 2) {
                    bHasSomeBookTime = true;
                    item.setStartBookTime(bookTime[0]);
                    item.setStopBookTime(bookTime[1]);
                }
            }
        }

        // If no item had a parsable book time, the copy is returned in input order without
        // sorting.
        if (!bHasSomeBookTime) {
            return newItems;
        }

        // Items that were not parsed here are sorted by whatever start book time they already
        // held.
        Collections.sort(newItems, new WayBillItemBookTimeComparator());

        return newItems;
    }

    /**
     * 按卡时间排序
     */

    public static final List<WayBillItem> sortSendItemsWithBookTime2(List<WayBillItem> items) {

        // Unlike the method above, this one always returns a new list, even for null input, and
        // sorts even when no book time was parsed.
        List<WayBillItem> newItems = new LinkedList<>();

        if (items == null || items.size() == 0) {
            return newItems;
        }

        newItems.addAll(items);


        int size = newItems.size();


        for (int i = 0; i < size; i++) {
            WayBillItem item = newItems.get(i);
            if (item != null && !TextUtils.isEmpty(item.getCustomerPreDate()) && !TextUtils.isEmpty(item.getCustomerPreTime())) {
                long[] bookTime = FormatUtil.formatBookDate(item.getCustomerPreDate(), item.getCustomerPreTime());
                if (bookTime != null && bookTime.length == 2) {
                    item.setStartBookTime(bookTime[0]);
                    item.setStopBookTime(bookTime[1]);

                }
            }
        }

        // Orders by start book time, breaking ties by stop book time.
        Collections.sort(newItems, new WayBillItemBookTimeComparator2());

        return newItems;
    }

    public static final class WayBillItemDistanceComparator implements Comparator<WayBillItem> {

        private AMapLocation mLocation;

        public WayBillItemDistanceComparator(AMapLocation location) {
            mLocation = location;

        }

        @Override
        public int compare(WayBillItem lhs, WayBillItem rhs) {
            if (mLocation == null) {
                // Without a location, every pair compares equal, so a stable sort keeps the input
                // order.
                return 0;
            }

            // Null items sort after non-null ones.
            if (lhs == null) {
                return 1;
            }

            if (rhs == null) {
                return -1;
            }


            // Stores the distance on the item as a side effect, so after sorting, each item with
            // valid geometry holds its distance to mLocation.
            if (lhs.isValidGeometry()) {
                lhs.setTempDistance(MapUtil.calcDistance(lhs.getLongitude(),
                        lhs.getLatitude(), mLocation.getLongitude(),
                        mLocation.getLatitude()));
            }

            if (rhs.isValidGeometry()) {
                rhs.setTempDistance(MapUtil.calcDistance(rhs.getLongitude(),
                        rhs.getLatitude(), mLocation.getLongitude(),
                        mLocation.getLatitude()));
            }
            // Items without a valid distance go after those with one. Example: distances A = 200,
            // B invalid and C = 50 sort as C, A, B.
            if (!lhs.isValidDistance() && !rhs.isValidDistance()) {
                return 0;
            } else if (!lhs.isValidDistance()) {
                return 1;
            } else if (!rhs.isValidDistance()) {
                return -1;
            }

            if (lhs.getTempDistance() < rhs.getTempDistance()) {
                return -1;
            } else if (lhs.getTempDistance() > rhs.getTempDistance()) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    public static final class WayBillItemBookTimeComparator implements Comparator<WayBillItem> {


        @Override
        public int compare(WayBillItem lhs, WayBillItem rhs) {

            long diff = (lhs.getStartBookTime() - rhs.getStartBookTime());

            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }

    }


    public static final class WayBillItemBookTimeComparator2 implements Comparator<WayBillItem> {

        @Override
        public int compare(WayBillItem lhs, WayBillItem rhs) {

            long diff = (lhs.getStartBookTime() - rhs.getStartBookTime());

            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                diff = (lhs.getStopBookTime() - rhs.getStopBookTime());
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

    }


    public static final class WayBillItemAppointmentTimeComparator implements Comparator<WayBillItem> {

        @Override
        public int compare(WayBillItem lhs, WayBillItem rhs) {

            Pair<Long, Long> lhsTimePair = lhs.getAppointmentTime().time;
            Pair<Long, Long> rhsTimePair = rhs.getAppointmentTime().time;

            long startDiff = lhsTimePair.first - rhsTimePair.first;
            long endDiff = lhsTimePair.second - rhsTimePair.second;

            // When both starts are positive, items sort ascending by start, then by end.
            if (lhsTimePair.first > 0 && rhsTimePair.first > 0) {
                if (startDiff < 0) {
                    return -1;
                } else if (startDiff > 0) {
                    return 1;
                } else {
                    // Both inner branches order ascending by end, whether or not the ends are
                    // positive.
                    if (lhsTimePair.second > 0 && rhsTimePair.second > 0) {
                        if (endDiff < 0) {
                            return -1;
                        } else if (endDiff > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else if (endDiff < 0) {
                        return -1;
                    } else if (endDiff > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            } else {
                // Otherwise the order is descending by start, which puts a positive start ahead of
                // a zero one: start 100 against 0 gives -1.
                if (startDiff < 0) {
                    return 1;
                } else if (startDiff > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
