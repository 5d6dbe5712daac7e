/*
 * Holds one waybill: its code, a status from the STATUS_WAYBILL_ constants, item lists, refusal
 * details and a back reference to its OrderItem. updateRelation links the order detail items to
 * this waybill, while the link to the order is set from outside through setParent. The parent is
 * not parcelled, so a waybill read from a parcel has no parent until setParent is called again.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WaybillItem implements Parcelable {
    private String waybillCode;//参见 waybillCode一票多件时，这里是一票多件的运单

    /**
     * Statuses rise in steps of 100; StoreItem treats 400 and above as picked and every lower or
     * unlisted value as unpicked.
     */
    public static final int STATUS_WAYBILL_CREATED = 100; //已创建
    public static final int STATUS_WAYBILL_SCHEDULED = 200;  //已调度
    public static final int STATUS_WAYBILL_CARRIED = 300;   //已装车，但未发车
    public static final int STATUS_WAYBILL_PICKED = 400;   //已揽件
    public static final int STATUS_WAYBILL_ON_THE_WAY = 500;   //已发车
    public static final int STATUS_WAYBILL_SIGN_SUCCESS = 600;  //签收成功
    public static final int STATUS_WAYBILL_SIGN_FAILED = 700;   //签收失败

    private int waybillStatus;//运单状态, 取值见 STATUS_WAYBILL_* ,这里是一票多件的运单状态

    /**
     * Can be null, because no lazy getter replaces it; updateRelation returns early when it is
     * null.
     */
    private List<SkuItem> orderDetailList;//参见 orderDetail 订单明细
    private List<SkuItem> skuList;//参见 skuList 商品信息

    private String refuseCause;//拒收原因 目前拒收时候使用
    private int selectTagPosition;//选中的拒收标签

    /**
     * Not written to the parcel, so it is null after unparcelling.
     */
    private OrderItem mParent;
    /**
     * Public, and written last in the parcel, after selectTagPosition.
     */
    public String vasStatus;//增值服务状态

    public int getSelectTagPosition() {
        return selectTagPosition;
    }

    public void setSelectTagPosition(int selectTagPosition) {
        this.selectTagPosition = selectTagPosition;
    }

    /**
     * Only orderDetailList items get this waybill as their parent; skuList items are not linked
     * here, and null entries are skipped.
     */
    public void updateRelation() {
        List<SkuItem> list = getOrderDetailList();
        if (list == null) {
            return;
        }

        for (int i = 0, count = list.size(); i < count; i++) {
            SkuItem item = list.get(i);
            if (item != null) {
                item.setParent(this);
            }
        }
    }

    public List<SkuItem> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuItem> skuList) {
        this.skuList = skuList;
    }

    public List<SkuItem> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<SkuItem> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setParent(OrderItem parent) {
        mParent = parent;
    }

    public OrderItem getParent() {
        return mParent;
    }

    /**
     * Sets only the code and the status; the lists, parent and other fields start as null or 0.
     */
    public WaybillItem(String waybillCode, int waybillStatus) {
        this.waybillCode = waybillCode;
        this.waybillStatus = waybillStatus;
    }

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getWaybillCode() {
        return waybillCode;
    }


    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public String getRefuseCause() {
        return refuseCause;
    }

    public void setRefuseCause(String refuseCause) {
        this.refuseCause = refuseCause;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; either list may be null and is read
        // back as null.
        dest.writeString(this.waybillCode);
        dest.writeInt(this.waybillStatus);
        dest.writeTypedList(this.orderDetailList);
        dest.writeTypedList(this.skuList);
        dest.writeString(this.refuseCause);
        dest.writeInt(this.selectTagPosition);
        dest.writeString(this.vasStatus);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; mParent stays null.
     */
    protected WaybillItem(Parcel in) {
        this.waybillCode = in.readString();
        this.waybillStatus = in.readInt();
        this.orderDetailList = in.createTypedArrayList(SkuItem.CREATOR);
        this.skuList = in.createTypedArrayList(SkuItem.CREATOR);
        this.refuseCause = in.readString();
        this.selectTagPosition = in.readInt();
        this.vasStatus = in.readString();
    }

    public static final Parcelable.Creator<WaybillItem> CREATOR = new Parcelable.Creator<WaybillItem>() {
        @Override
        public WaybillItem createFromParcel(Parcel source) {
            return new WaybillItem(source);
        }

        @Override
        public WaybillItem[] newArray(int size) {
            return new WaybillItem[size];
        }
    };

    @Override
    public String toString() {
        return "WaybillItem{" +
                "waybillCode='" + waybillCode + '\'' +
                ", waybillStatus=" + waybillStatus +
                ", orderDetailList=" + orderDetailList +
                ", skuList=" + skuList +
                ", refuseCause='" + refuseCause + '\'' +
                ", selectTagPosition=" + selectTagPosition +
                ", vasStatus='" + vasStatus + '\'' +
                '}';
    }
}
