/*
 * Models one delivery destination: its address and contact strings, a lon/lat string, an arrival
 * time, its parent StoreItem and the OrderItem records delivered there, and carries all but the
 * parent through an Android Parcel. sortOrderList splits orderList into qzcList (orders whose
 * getOrderSubType() is 3) and scList (every other non-null order). Every method that takes a
 * subtype, and the QZC/SC counts and getItemSubType, reads only those two lists, so they stay
 * empty until sortOrderList runs after the orders are set. The methods without a subtype go
 * through getOrderList instead. Waybills count as picked when their status is 400, 500, 600 or
 * 700, and as unpicked otherwise.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 门店信息,下面有若干订单
 */

public class ShopItem implements Parcelable {

    // 送货地址code
    private String toCode;
    // 送货地址name
    private String toName;
    // 送货人
    private String toContactName;
    // 送货人电话
    private String toContactPhone;
    // 送货详细地址
    private String toAddress;
    // 送货地址经纬度
    private String toLonLat;
    // 门店内关联的订单列表
    private List<OrderItem> orderList;
    private long arriveTime;

    /**
     * mParent is not written by writeToParcel, so a ShopItem rebuilt from a Parcel has a null
     * parent until this is called again.
     */
    public void setParent(StoreItem mParent) {
        this.mParent = mParent;
    }

    public StoreItem getParent() {
        return mParent;
    }

    // 父item
    private StoreItem mParent;

    /**
     * 强制更新门店内关联的订单的父item为当前门店
     */
    public void updateRelation() {
        // Going through getOrderList means a null orderList gives an empty loop, not a
        // NullPointerException.
        List<OrderItem> orderItems = getOrderList();
        for (int i = 0, size = orderItems.size(); i < size; i++) {
            OrderItem item = orderItems.get(i);
            if (item == null) {
                continue;
            }
            // The parent is set before the order's own updateRelation runs, so that call already
            // sees this shop as its parent.
            item.setParent(this);
            item.updateRelation();
        }
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public int getOrderCount() {
        return getOrderList().size();
    }

    /**
     * Counts qzcList, not orderList, so this is 0 until sortOrderList has run and goes stale if
     * orderList changes afterwards.
     */
    public int getQZCOrderCount() {
        return qzcList.size();
    }

    public int getSCOrderCount() {
        return scList.size();
    }

    /**
     * qzc(前置仓)订单与其余(sc)订单，由sortOrderList分组
     */
    public List<OrderItem> qzcList = new LinkedList<OrderItem>();
    /**
     * Null orders land in neither list, so getQZCOrderCount() + getSCOrderCount() can be less than
     * getOrderCount().
     */
    public List<OrderItem> scList = new LinkedList<OrderItem>();

    public ShopItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and the two must change
     * together. The three lists are read separately, so after unparcelling, qzcList and scList
     * hold different OrderItem instances from the ones in orderList, until sortOrderList rebuilds
     * them.
     */
    protected ShopItem(Parcel in) {
        toCode = in.readString();
        toName = in.readString();
        toContactName = in.readString();
        toContactPhone = in.readString();
        toAddress = in.readString();
        toLonLat = in.readString();
        orderList = in.createTypedArrayList(OrderItem.CREATOR);
        arriveTime = in.readLong();
        qzcList = in.createTypedArrayList(OrderItem.CREATOR);
        scList = in.createTypedArrayList(OrderItem.CREATOR);
    }

    /**
     * Reads the orderList field directly rather than getOrderList, so orderList must have been set
     * before this is called. Clearing first keeps repeated calls from duplicating entries. For
     * subtypes [3, 1, 3], qzcList gets the first and third orders and scList gets the second.
     */
    public void sortOrderList() {
        qzcList.clear();
        scList.clear();
        for (OrderItem orderItem : orderList) {
            if (orderItem == null) {
                continue;
            }

            if (orderItem.getOrderSubType() == 3) {
                qzcList.add(orderItem);
            } else {
                scList.add(orderItem);
            }
        }
    }

    /**
     * 获取ShopItem包含的运单数
     */
    public int getWaybillCount() {
        int count = 0;
        // Sums each non-null order's waybill count. The backwards walk does not change the total.
        for (int i = getOrderCount() - 1; i > -1; i--) {
            OrderItem orderItem = getOrderList().get(i);
            if (orderItem == null) {
                continue;
            }
            count += orderItem.getWaybillCount();
        }
        return count;
    }

    /**
     * The result encodes which lists are non-empty: 0 for neither, 1 for SC only, 3 for QZC only,
     * 100 for both.
     */
    public int getItemSubType(){
        if(qzcList.size() == 0){
            return scList.size() == 0 ? 0 : 1;
        }else {
            return scList.size() == 0 ? 3 : 100;
        }
    }

    /**
     * 获取某子类型订单的运单数，QZC订单每单只算1条
     */
    public int getWaybillCount(int orderType){
        // Any orderType other than 3 selects scList. QZC orders add 1 each if they have any
        // waybill: two QZC orders with 3 and 0 waybills give 1, while SC orders with 3 and 0 give
        // 3.
        boolean isForQZCOrder = orderType == 3;
        List<OrderItem> orderItems = isForQZCOrder ? qzcList : scList;

        int count = 0;
        for (int i = orderItems.size() - 1; i > -1; i--) {
            OrderItem orderItem = orderItems.get(i);
            if (orderItem == null) {
                continue;
            }
            count += isForQZCOrder ? (orderItem.getWaybillCount() > 0 ? 1 : 0) : orderItem.getWaybillCount();
        }

        return count;
    }

    /**
     * 获取ShopItem包含的所有运单
     */
    public List<WaybillItem> getWaybillList() {
        // Concatenates each non-null order's waybills in order-list order.
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();
        for (int i = 0, size = getOrderCount(); i < size; i++) {
            OrderItem orderItem = getOrderList().get(i);
            if (orderItem == null) {
                continue;
            }
            waybillItems.addAll(orderItem.getWaybillList());
        }
        return waybillItems;
    }

    /**
     * 获取某子类型订单的运单，QZC订单每单只取第一条
     */
    public List<WaybillItem> getWaybillList(int orderSubType) {
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();
        // SC orders contribute all their waybills, skipping a null list. QZC orders contribute
        // only their first waybill, and only when the list is non-empty and that first entry is
        // non-null.
        boolean isForQZCOrder = orderSubType == 3;
        List<OrderItem> orderItems = isForQZCOrder ? qzcList : scList;

        for (OrderItem item: orderItems) {
            if (item == null) {
                continue;
            }
            if (!isForQZCOrder) {
                if (item.getWaybillList() != null) {
                    waybillItems.addAll(item.getWaybillList());
                }
                continue;
            }

            if (item.getWaybillList() == null || item.getWaybillList().isEmpty()
                    || item.getWaybillList().get(0) == null) {
                continue;
            }
            waybillItems.add(item.getWaybillList().get(0));
        }

        return waybillItems;
    }

    /**
     * The created list is stored in the field, so items added through the returned list stay with
     * this shop.
     */
    public List<OrderItem> getOrderList() {
        if (orderList == null) {
            orderList = new LinkedList<OrderItem>();
        }
        return orderList;
    }

    /**
     * 门店是否已完成，拦截状态为2的订单也算作已完成
     */
    public boolean isSendFinish() {
        // Returns false at the first non-null order that is neither send-finished nor at intercept
        // status 2. An empty list, or one with only nulls, returns true.
        boolean isSendFinish = false;
        List<OrderItem> orderItems = getOrderList();
        for (int i = 0, size = orderItems.size(); i < size; i++) {
            OrderItem item = orderItems.get(i);
            if (item == null) {
                continue;
            }
            if (!item.isSendFinish() && 2 != item.getInterceptStatus()) {
                isSendFinish = false;
                return isSendFinish;
            }
        }
        isSendFinish = true;
        return isSendFinish;
    }

    public void setOrderList(List<OrderItem> orderList) {
        this.orderList = orderList;
    }


    public String getToCode() {
        return toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToContactName() {
        return toContactName;
    }

    public void setToContactName(String toContactName) {
        this.toContactName = toContactName;
    }

    public String getToContactPhone() {
        return toContactPhone;
    }

    public void setToContactPhone(String toContactPhone) {
        this.toContactPhone = toContactPhone;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToLonLat() {
        return toLonLat;
    }

    public void setToLonLat(String toLonLat) {
        this.toLonLat = toLonLat;
    }

    public boolean isValidGeometry() {
        return WeexMapUtil.isValidGeometry(getToLonLat());
    }

    /**
     * Index 1 of the parsed pair is the latitude. The result is 0 when the lon/lat string is not
     * valid geometry, and the string is parsed again on every call.
     */
    public double getLat() {
        double lat = 0;
        if (isValidGeometry()) {
            lat = WeexMapUtil.getLonAndLat(getToLonLat(), true)[1];
        }
        return lat;
    }

    /**
     * Index 0 of the parsed pair is the longitude, with the same 0 fallback as getLat.
     */
    public double getLon() {
        double lon = 0;
        if (isValidGeometry()) {
            lon = WeexMapUtil.getLonAndLat(getToLonLat(), true)[0];
        }
        return lon;
    }

    /**
     * 获取门店中未完成的派件列表
     */
    public List<OrderItem> getUnPickedOrderList() {
        // An order is kept if its own getUnPickedWaybillList is non-empty. getPickedOrderList
        // returns the other non-null orders.
        List<OrderItem> orderItems = new LinkedList<OrderItem>();
        List<OrderItem> list = getOrderList();
        for (int i = 0, size = list.size(); i < size; i++) {
            OrderItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getUnPickedWaybillList().size() == 0) {
                continue;
            }
            orderItems.add(item);
        }
        return orderItems;
    }

    public List<OrderItem> getUnPickedOrderList(int orderSubType) {
        List<OrderItem> orderItems = new LinkedList<>();

        // Subtype 3 reads qzcList and any other value reads scList, so both need sortOrderList to
        // have run.
        List<OrderItem> list = orderSubType == 3 ? qzcList : scList;
        for (int i = 0, size = list.size(); i < size; i++) {
            OrderItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getUnPickedWaybillList().size() == 0) {
                continue;
            }
            orderItems.add(item);
        }

        return orderItems;
    }

    /**
     * 按订单子类型获取未完成的运单
     */
    public List<WaybillItem> getUnPickedWaybillList(int orderSubType) {
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();
        // Built on getWaybillList(orderSubType), so each QZC order contributes at most its first
        // waybill here.
        List<WaybillItem> list = getWaybillList(orderSubType);
        for (WaybillItem item : list) {
            if (item == null) {
                continue;
            }
            // 状态为400、500、600、700以外的都算成“未完成”
            if (item.getWaybillStatus() == 400
                    || item.getWaybillStatus() == 500
                    || item.getWaybillStatus() == 600
                    || item.getWaybillStatus() == 700) {
                continue;
            }
            waybillItems.add(item);
        }
        return waybillItems;
    }

    /**
     * 未完成的运单
     */
    public List<WaybillItem> getUnPickedWaybillList() {
        // The complement of getPickedWaybillList among non-null waybills: a waybill with status
        // 300 lands here, one with status 600 lands there.
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();
        List<WaybillItem> list = getWaybillList();
        for (int i = 0, size = list.size(); i < size; i++) {
            WaybillItem item = list.get(i);
            if (item == null) {
                continue;
            }
            // 状态为400、500、600、700以外的都算成“未完成”
            if (item.getWaybillStatus() == 400
                    || item.getWaybillStatus() == 500
                    || item.getWaybillStatus() == 600
                    || item.getWaybillStatus() == 700) {
                continue;
            }
            waybillItems.add(item);
        }
        return waybillItems;
    }

    /**
     * 获取门店中已完成的派件列表
     */
    public List<OrderItem> getPickedOrderList() {
        // Keeps only non-null orders whose unpicked waybill list is empty.
        List<OrderItem> orderItems = new LinkedList<OrderItem>();
        List<OrderItem> list = getOrderList();
        for (int i = 0, size = list.size(); i < size; i++) {
            OrderItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getUnPickedWaybillList().size() != 0) {
                continue;
            }
            orderItems.add(item);
        }
        return orderItems;
    }

    public List<OrderItem> getPickedOrderList(int orderSubType) {
        List<OrderItem> orderItems = new LinkedList<OrderItem>();
        boolean isForQZCOrder = orderSubType == 3;

        // The counts equal the sizes of the list chosen on the next line, so the loop covers that
        // whole list.
        int size = isForQZCOrder ? getQZCOrderCount() : getSCOrderCount();
        List<OrderItem> orderList = isForQZCOrder ? qzcList : scList;
        for (int i = 0; i < size; i++) {
            OrderItem item = orderList.get(i);
            if (item == null) {
                continue;
            }
            if (item.getUnPickedWaybillList().size() != 0) {
                continue;
            }
            orderItems.add(item);
        }
        return orderItems;
    }

    /**
     * 获取已完成的运单
     */
    public List<WaybillItem> getPickedWaybillList() {
        // The four status branches do the same thing, so this amounts to keeping waybills whose
        // status is one of 400, 500, 600 or 700.
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();
        List<WaybillItem> list = getWaybillList();
        for (int i = 0, size = list.size(); i < size; i++) {
            WaybillItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getWaybillStatus() == 400) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 500) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 600) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 700) {
                waybillItems.add(item);
            }
        }
        return waybillItems;
    }

    public List<WaybillItem> getPickedWaybillList(int orderSubType) {
        List<WaybillItem> waybillItems = new LinkedList<WaybillItem>();

        // Uses the subtype-filtered waybills, so for QZC only each order's first waybill can be
        // counted as picked.
        List<WaybillItem> list = getWaybillList(orderSubType);
        for (WaybillItem item : list) {
            if (item == null) {
                continue;
            }
            if (item.getWaybillStatus() == 400) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 500) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 600) {
                waybillItems.add(item);
            } else if (item.getWaybillStatus() == 700) {
                waybillItems.add(item);
            }
        }

        return waybillItems;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor read by read. mParent is deliberately
        // absent.
        dest.writeString(toCode);
        dest.writeString(toName);
        dest.writeString(toContactName);
        dest.writeString(toContactPhone);
        dest.writeString(toAddress);
        dest.writeString(toLonLat);
        // writeTypedList accepts a null orderList, and the constructor then reads it back as null,
        // which getOrderList later turns into an empty list.
        dest.writeTypedList(orderList);
        dest.writeLong(arriveTime);
        dest.writeTypedList(qzcList);
        dest.writeTypedList(scList);
    }


    /**
     * Required by the Parcelable contract. Rebuilding goes through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShopItem> CREATOR = new Parcelable.Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out mParent and prints each order list through the orders' own toString.
        return "ShopItem{"
                + "toCode='" + toCode + '\''
                + ", toName='" + toName + '\''
                + ", toContactName='" + toContactName + '\''
                + ", toContactPhone='" + toContactPhone + '\''
                + ", toAddress='" + toAddress + '\''
                + ", toLonLat='" + toLonLat + '\''
                + ", orderList=" + orderList
                + ", arriveTime=" + arriveTime
                + ", qzcList=" + qzcList
                + ", scList=" + scList
                + '}';
    }

}
