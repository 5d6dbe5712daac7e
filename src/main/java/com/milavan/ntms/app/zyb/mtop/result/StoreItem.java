/*
 * Holds one delivery task for a shipper: header fields such as shipper, pick settings and load
 * order status, plus a list of ShopItem children that hold orders and waybills. Aggregate methods
 * walk the shop list and merge each shop's orders or waybills into new lists, which they then
 * filter or search, so every count and lookup is recomputed on each call. updateRelation should
 * run after the shop list is set so that each shop points back to this store. The load order
 * status and the pick granularity together decide whether the task is on the way, ready to depart
 * or still waiting to load.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class StoreItem implements Parcelable {
    private String shipperCode;//参见 shipper
    private String shipperName;
    private int pickSwitch;//参见 pickSwitch 揽件开关 0-不揽货1-揽货 （专指线下件）
    private int pickGranularity;//参见 pickGranularity 配载粒度 0-订单粒度1-运单粒度

    private String scheduleCenterCode;  //配送中心编码

    private String loadOrderCode;//参见 loadOrder 装车单号

    /**
     * Load order states rise in steps of 100; isOnTheWay treats 300 and 400 as in transit, while
     * 100, 200 and any other value count as not departed.
     */
    public static final int LOAD_ORDER_CREATED = 100;   //已创建
    public static final int LOAD_ORDER_EFFECTIVE = 200; //已装车
    public static final int LOAD_ORDER_ONTHEWAY = 300;  //已发车
    public static final int LOAD_ORDER_ARRIVED = 400;   //已到达

    private int loadOrderStatus;    //装车单状态, 100-已创建, 200--已装车, 300-已发车, 400-已到达

    /**
     * Read through getToList, which replaces null with an empty list; getUnPickedWaybillList(int)
     * reads the field directly instead.
     */
    private List<ShopItem> toList;//参见 shop 大数据的送货商店列表

    /**
     * Compared with pickGranularity by isScanOrder and isScanWaybill; any other granularity value
     * makes both of them false.
     */
    public final static int TYPE_SCAN_ORDER = 0;//订单粒度
    public final static int TYPE_SCAN_PACKAGE = 1; //运单粒度

    public static final int TYPE_SWITCH_PRE = 0;
    public static final int TYPE_SWITCH_AFTER = 1;

    /**
     * These counts are stored as received and are not derived from toList, so they can differ from
     * getOrderCount or getWaybillCount.
     */
    private String storeNum;//小数据的件量
    private String orderNum;//订单量
    private String skuNum;//商品数量

    public StoreItem() {

    }

    /**
     * Sets this store as parent of every non-null shop, then lets each shop link and sort its own
     * orders; call it again whenever toList is replaced.
     */
    public void updateRelation() {
        List<ShopItem> list = getToList();

        for (int i = 0, count = list.size(); i < count; i++) {
            ShopItem item = list.get(i);
            if (item != null) {
                item.setParent(this);
                item.updateRelation();
                item.sortOrderList();
            }
        }
    }

    /**
     * Counts null entries too, because it is simply the list size; the aggregate loops below still
     * skip those nulls.
     */
    public int getShopCount() {
        return getToList().size();
    }

    /**
     * Sums per-shop order counts from the last shop to the first, skipping null shops; an empty
     * shop list gives 0.
     */
    public int getOrderCount() {
        int count = 0;
        for (int i = getShopCount() - 1; i > -1; i--) {
            ShopItem shopItem = getToList().get(i);
            if (shopItem != null) {
                count += shopItem.getOrderCount();
            }
        }
        return count;
    }

    /**
     * Same walk as getOrderCount, summing each shop's waybill count instead.
     */
    public int getWaybillCount() {
        int count = 0;
        for (int i = getShopCount() - 1; i > -1; i--) {
            ShopItem shopItem = getToList().get(i);
            if (shopItem != null) {
                count += shopItem.getWaybillCount();
            }
        }
        return count;
    }

    //列出本列表所有订单
    public List<OrderItem> getOrderList() {
        // A new list is built on each call, so adding to or removing from it does not change the
        // shops' own lists.
        List<OrderItem> result = new LinkedList<>();
        for (int i = 0, count = getShopCount(); i < count; i++) {
            ShopItem shopItem = getToList().get(i);
            if (shopItem != null) {
                result.addAll(shopItem.getOrderList());
            }
        }
        return result;
    }

    //列出本列表所有运单
    public List<WaybillItem> getWaybillList() {
        List<WaybillItem> result = new LinkedList<>();
        for (int i = 0, count = getShopCount(); i < count; i++) {
            ShopItem shopItem = getToList().get(i);
            if (shopItem != null) {
                result.addAll(shopItem.getWaybillList());
            }
        }
        return result;
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null and items added to
     * the returned list belong to this store.
     */
    public List<ShopItem> getToList() {
        if (toList == null) {
            toList = new LinkedList<>();
        }
        return toList;
    }

    public void setToList(List<ShopItem> toList) {
        this.toList = toList;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }


    public int getPickSwitch() {
        return pickSwitch;
    }

    public void setPickSwitch(int pickSwitch) {
        this.pickSwitch = pickSwitch;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    /**
     * Returns the same value as getPickGranularity.
     */
    public int getSignType() {
        return pickGranularity;
    }

    public int getPickGranularity() {
        return pickGranularity;
    }

    public void setPickGranularity(int pickGranularity) {
        this.pickGranularity = pickGranularity;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setLoadOrderStatus(int loadOrderStatus) {
        this.loadOrderStatus = loadOrderStatus;
    }

    public int getLoadOrderStatus() {
        return loadOrderStatus;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    //----------------------------------------------------------------------------------
    //根据配送粒度判断是按订单还是按运单配送, 0 -- 订单, 1 -- 运单
    public boolean isScanOrder() {
        return (getPickGranularity() == TYPE_SCAN_ORDER);
    }

    public boolean isScanWaybill() {
        return (getPickGranularity() == TYPE_SCAN_PACKAGE);
    }

    //得到所有已送货完成商店
    public List<ShopItem> getSendFinishShopList() {
        List<ShopItem> result = new LinkedList<>();

        List<ShopItem> list = getToList();
        for (int i = 0, count = list.size(); i < count; i++) {
            ShopItem item = list.get(i);
            // Together with getUnSendFinishShopList this splits the non-null shops into two
            // disjoint lists, as long as isSendFinish answers the same on both calls.
            if ((item != null) && (item.isSendFinish())) {
                result.add(item);
            }
        }

        return result;
    }

    //得到所有未送货完成商店
    public List<ShopItem> getUnSendFinishShopList() {
        List<ShopItem> result = new LinkedList<>();

        List<ShopItem> list = getToList();
        for (int i = 0, count = list.size(); i < count; i++) {
            ShopItem item = list.get(i);
            if ((item != null) && (!item.isSendFinish())) {
                result.add(item);
            }
        }

        return result;
    }

    //获取未扫描订单列表
    public List<OrderItem> getUnPickedOrderList() {
        List<OrderItem> result = new LinkedList<>();

        // Checks the orders of every shop; an order counts as unpicked when OrderItem reports at
        // least one unpicked waybill for it.
        List<OrderItem> list = getOrderList();
        for (int i = 0, count = list.size(); i < count; i++) {
            OrderItem item = list.get(i);
            if ((item != null)) {
                List<WaybillItem> unPickedWaybillList = item.getUnPickedWaybillList();
                if (unPickedWaybillList.size() != 0) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    //获取未扫描运单列表
    public List<WaybillItem> getUnPickedWaybillList(int shopID) {
        List<WaybillItem> result = new LinkedList<>();
        // Returns an empty list without creating toList, unlike getToList; the filtering by shopID
        // is done inside each ShopItem.
        if (null == toList) return result;
        for (ShopItem shopItem : toList) {
            result.addAll(shopItem.getUnPickedWaybillList(shopID));
        }

        return result;
    }

    public List<WaybillItem> getUnPickedWaybillList() {
        List<WaybillItem> result = new LinkedList<>();

        List<WaybillItem> list = getWaybillList();
        for (int i = 0, count = list.size(); i < count; i++) {
            WaybillItem item = list.get(i);
            if ((item != null)) {
                // Statuses 400 to 700 mean picked or later; every other value, including 100, 200,
                // 300 and any unlisted one, counts as unpicked. Example: a waybill at 300 (loaded
                // but not departed) is still returned.
                if (item.getWaybillStatus() != WaybillItem.STATUS_WAYBILL_PICKED
                        && item.getWaybillStatus() != WaybillItem.STATUS_WAYBILL_ON_THE_WAY
                        && item.getWaybillStatus() != WaybillItem.STATUS_WAYBILL_SIGN_SUCCESS
                        && item.getWaybillStatus() != WaybillItem.STATUS_WAYBILL_SIGN_FAILED) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    //通过订单号获取订单
    public OrderItem getOrderItem(String orderID) {
        // A null or empty code returns null at once, so orderID is non-null inside the loop; if
        // codes repeat, the first match in shop order wins.
        if (StringUtils.isEmpty(orderID)) {
            return null;
        }

        List<OrderItem> list = getOrderList();
        for (int i = 0, count = list.size(); i < count; i++) {
            OrderItem item = list.get(i);
            if ((item != null) && (orderID.equals(item.getOrderCode()) || (orderID == item.getOrderCode()))) {
                return item;
            }
        }

        return null;
    }

    //通过运单号获取运单
    public WaybillItem getWaybillItem(String waybillID) {
        // Same rules as getOrderItem, searching the merged waybill list of all shops.
        if (StringUtils.isEmpty(waybillID)) {
            return null;
        }

        List<WaybillItem> list = getWaybillList();
        for (int i = 0, count = list.size(); i < count; i++) {
            WaybillItem item = list.get(i);
            if ((item != null) && (waybillID.equals(item.getWaybillCode()) || (waybillID == item.getWaybillCode()))) {
                return item;
            }
        }

        return null;
    }

    //获取单据在途状态判断，true表示在途，false表示待装车
    public boolean isOnTheWay() {
        // Example: status 300 or 400 gives true; 100, 200 or any other value gives false.
        return getLoadOrderStatus() == LOAD_ORDER_ARRIVED || getLoadOrderStatus() == LOAD_ORDER_ONTHEWAY;
    }

    public boolean isWaitToWay() {
        if (isOnTheWay()) {
            return false;
        }
        // With order granularity the task is ready when no order has unpicked waybills; with
        // waybill granularity, when getUnPickedWaybillList() is empty; any other granularity gives
        // false. An empty shop list passes both checks.
        return isScanOrder() ? getUnPickedOrderList().size() == 0 : isScanWaybill() && getUnPickedWaybillList().size() == 0;
    }

    public boolean isWaitToLoad() {
        // Needed because isWaitToWay also returns false on the way; without this check a departed
        // task would read as waiting to load.
        if (isOnTheWay()) {
            return false;
        }
        // Example: status 100, waybill granularity and one waybill at 200 make isWaitToWay false,
        // so this returns true.
        return !isWaitToWay();
    }

    //----------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; a new field has to go at the
        // same position in both places.
        dest.writeString(this.shipperCode);
        dest.writeString(this.shipperName);
        dest.writeInt(this.pickSwitch);
        dest.writeInt(this.pickGranularity);
        dest.writeString(this.scheduleCenterCode);
        dest.writeString(this.loadOrderCode);
        dest.writeInt(this.loadOrderStatus);
        // A null toList is written as null and read back as null, which getToList then replaces
        // with an empty list.
        dest.writeTypedList(this.toList);
        dest.writeString(this.storeNum);
        dest.writeString(this.orderNum);
        dest.writeString(this.skuNum);
    }

    protected StoreItem(Parcel in) {
        this.shipperCode = in.readString();
        this.shipperName = in.readString();
        this.pickSwitch = in.readInt();
        this.pickGranularity = in.readInt();
        this.scheduleCenterCode = in.readString();
        this.loadOrderCode = in.readString();
        this.loadOrderStatus = in.readInt();
        // The shops are rebuilt as new objects and this new store is not their parent yet, so
        // updateRelation has to run after unparcelling.
        this.toList = in.createTypedArrayList(ShopItem.CREATOR);
        this.storeNum = in.readString();
        this.orderNum = in.readString();
        this.skuNum = in.readString();
    }

    public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

    @Override
    public String toString() {
        return "StoreItem{" +
                "shipperCode='" + shipperCode + '\'' +
                ", shipperName='" + shipperName + '\'' +
                ", pickSwitch=" + pickSwitch +
                ", pickGranularity=" + pickGranularity +
                ", scheduleCenterCode='" + scheduleCenterCode + '\'' +
                ", loadOrderCode='" + loadOrderCode + '\'' +
                ", loadOrderStatus=" + loadOrderStatus +
                ", toList=" + toList +
                ", storeNum='" + storeNum + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", skuNum='" + skuNum + '\'' +
                '}';
    }
}
