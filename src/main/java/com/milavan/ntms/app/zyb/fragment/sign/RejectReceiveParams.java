/*
 * Carries data for a reject or receive step between screens as a Parcelable: two nested Parcelable
 * items, five strings, one int and three booleans. writeToParcel and the Parcel constructor must
 * list fields in the same order, which is not the declaration order: the booleans come last, each
 * as one byte. A nonzero byte reads back as true, so qzcOrder true is written as 1 and read back
 * as true.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;

public class RejectReceiveParams implements Parcelable {
    public ShopItem shopItem;
    public OrderItem orderItem;
    public String rejectPkgs;
    public int signMethodNum;
    public String rejectWaybillList;
    public String scheduleCenterCode;
    public boolean qzcOrder;
    public boolean isHaveUnConfirmedPlusPackage; //是否有未确认增值服务 包裹;
    public boolean inElectricFence;
    public String loadOrderCode;
    public String refuseCause;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in a fixed order that the Parcel constructor reads back one step at a time;
        // adding or moving a field means changing both in the same way.
        dest.writeParcelable(this.shopItem, flags);
        dest.writeParcelable(this.orderItem, flags);
        dest.writeString(this.rejectPkgs);
        dest.writeInt(this.signMethodNum);
        dest.writeString(this.rejectWaybillList);
        dest.writeString(this.scheduleCenterCode);
        dest.writeString(this.loadOrderCode);
        dest.writeString(this.refuseCause);
        dest.writeByte(this.qzcOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inElectricFence ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHaveUnConfirmedPlusPackage ? (byte) 1 : (byte) 0);
    }

    public RejectReceiveParams() {
    }

    protected RejectReceiveParams(Parcel in) {
        // Each nested item is read with its own class loader, which the Parcel needs to rebuild
        // those custom Parcelable types.
        this.shopItem = in.readParcelable(ShopItem.class.getClassLoader());
        this.orderItem = in.readParcelable(OrderItem.class.getClassLoader());
        this.rejectPkgs = in.readString();
        this.signMethodNum = in.readInt();
        this.rejectWaybillList = in.readString();
        this.scheduleCenterCode = in.readString();
        this.loadOrderCode = in.readString();
        this.refuseCause = in.readString();
        this.qzcOrder = in.readByte() != 0;
        this.inElectricFence = in.readByte() != 0;
        this.isHaveUnConfirmedPlusPackage = in.readByte() != 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild instances and arrays when
     * the object arrives in a Bundle or Intent.
     */
    public static final Parcelable.Creator<RejectReceiveParams> CREATOR = new Parcelable.Creator<RejectReceiveParams>() {
        @Override
        public RejectReceiveParams createFromParcel(Parcel source) {
            return new RejectReceiveParams(source);
        }

        @Override
        public RejectReceiveParams[] newArray(int size) {
            return new RejectReceiveParams[size];
        }
    };
}
