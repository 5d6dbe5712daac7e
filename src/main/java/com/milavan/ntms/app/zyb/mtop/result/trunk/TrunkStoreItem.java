/*
 * Groups the transport orders of one load with its schedule center id, load order code and
 * required pickup time. getOrderList creates an empty list on first access, so every helper here
 * works on a non-null list. The helpers split orders by TrunkOrderItem.isCarried into picked and
 * unpicked lists, count distinct sites and planned boxes, and find the stored order whose codes
 * match another. updateRelation sets each order's parent to this item and has to be run again
 * after the list is replaced or unparceled.
 */
package com.milavan.ntms.app.zyb.mtop.result.trunk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TrunkStoreItem implements Parcelable {

    private List<TrunkOrderItem> orderList;
    private String scheduleCenterId;
    private String loadOrderCode;
    private long requirePickupTime;

    /**
     * Skips null entries; orders added after this call have no parent until it runs again.
     */
    public void updateRelation() {
        List<TrunkOrderItem> orderItems = this.getOrderList();
        int ol = orderItems.size();
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = orderItems.get(k);
            if (orderItem != null) {
                orderItem.setParent(this);
            }
        }
    }

    /**
     * Linear search returning the first stored order equal to parErrVo by its three codes, or null
     * for a null argument or no match; the result is the stored instance, not parErrVo.
     */
    public TrunkOrderItem getOrderItemByOrderItem(TrunkOrderItem parErrVo) {
        if (parErrVo == null) {
            return null;
        }
        int ol = this.getOrderList().size();
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = this.getOrderList().get(k);
            if (orderItem != null) {
                if (orderItem.equals(parErrVo)) {
                    return orderItem;
                }
            }
        }
        return null;
    }

    public long getRequirePickupTime() {
        return requirePickupTime;
    }

    public void setRequirePickupTime(long requirePickupTime) {
        this.requirePickupTime = requirePickupTime;
    }

    public String getscheduleCenterId() {
        return scheduleCenterId;
    }

    public void setscheduleCenterId(String scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public List<TrunkOrderItem> getOrderList() {
        if (orderList == null) {
            orderList = new LinkedList<>();
        }
        return orderList;
    }

    /**
     * Counts distinct fromCode values: orders from sites A, A and B give 2, and all orders whose
     * fromCode is null together count as one site.
     */
    public int getSiteCount() {
        List<TrunkOrderItem> orderItems = this.getOrderList();
        Set<String> siteIds = new HashSet<>();
        int ol = orderItems.size();
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = orderItems.get(k);
            siteIds.add(orderItem.getFromCode());
        }
        return siteIds.size();
    }

    public int getOrderCount() {
        return getOrderList().size();
    }

    /**
     * Sums planPackageNum over all orders, so plans of 3 and 5 give 8; the actual packageNum is
     * not used.
     */
    public int getBoxCount() {
        List<TrunkOrderItem> orderItems = this.getOrderList();
        int ol = orderItems.size();
        int boxCount = 0;
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = orderItems.get(k);
            boxCount += orderItem.getPlanPackageNum();
        }
        return boxCount;
    }

    /**
     * Builds a new list in the original order, so changing it leaves orderList untouched; null
     * entries are dropped.
     */
    public List<TrunkOrderItem> getUnPickedOrderList() {
        List<TrunkOrderItem> orderItemUnList = new LinkedList<>();
        List<TrunkOrderItem> orderItems = this.getOrderList();
        int ol = orderItems.size();
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = orderItems.get(k);
            if (orderItem != null) {
                if (!orderItem.isCarried()) {
                    orderItemUnList.add(orderItem);
                }
            }

        }
        return orderItemUnList;
    }

    /**
     * Mirror of getUnPickedOrderList: each non-null order lands in exactly one of the two lists.
     */
    public List<TrunkOrderItem> getPickedOrderList() {
        List<TrunkOrderItem> orderItemList = new LinkedList<>();
        List<TrunkOrderItem> orderItems = this.getOrderList();
        int ol = orderItems.size();
        for (int k = 0; k < ol; k++) {
            TrunkOrderItem orderItem = orderItems.get(k);
            if (orderItem != null) {
                if (orderItem.isCarried()) {
                    orderItemList.add(orderItem);
                }
            }
        }
        return orderItemList;
    }

    /**
     * Sorts only the freshly built picked list; the comparator returns 1 when o1 was picked
     * earlier, so pick times 10, 30, 20 come out as 30, 20, 10, and equal times keep their
     * relative order because Collections.sort is stable.
     */
    public List<TrunkOrderItem> getSortPickedOrderList() {
        List<TrunkOrderItem> orderItems = this.getPickedOrderList();
        // newest pick time first
        Collections.sort(orderItems, new Comparator<TrunkOrderItem>() {
            @Override
            public int compare(TrunkOrderItem o1, TrunkOrderItem o2) {
                if (o1.getPickTime() < o2.getPickTime()) {
                    return 1;
                } else if (o1.getPickTime() > o2.getPickTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return orderItems;
    }

    /**
     * Stores the caller's list as given; call updateRelation afterwards so its orders get this
     * item as parent.
     */
    public void setOrderList(List<TrunkOrderItem> orderList) {
        this.orderList = orderList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderList);
        dest.writeString(this.scheduleCenterId);
        dest.writeString(this.loadOrderCode);
        dest.writeLong(this.requirePickupTime);
    }

    public TrunkStoreItem() {
    }

    protected TrunkStoreItem(Parcel in) {
        this.orderList = in.createTypedArrayList(TrunkOrderItem.CREATOR);
        this.scheduleCenterId = in.readString();
        this.loadOrderCode = in.readString();
        this.requirePickupTime = in.readLong();
    }

    public static final Parcelable.Creator<TrunkStoreItem> CREATOR = new Parcelable.Creator<TrunkStoreItem>() {
        @Override
        public TrunkStoreItem createFromParcel(Parcel source) {
            return new TrunkStoreItem(source);
        }

        @Override
        public TrunkStoreItem[] newArray(int size) {
            return new TrunkStoreItem[size];
        }
    };
}
