package com.milavan.ntms.app.zyb.model.transport;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zyb.R;

/**
 * One stop point of a trunk trip. The stop's type says what the driver does there between arriving
 * and departing (load a batch, receive at a warehouse, sign at a warehouse, sign a delivery); its
 * status says how far that has gone: 0 not arrived, 100 arrived, 200 received, 300 signed,
 * 400 departed. The pending action follows from both.
 */
public class StopPointVO implements Parcelable {
    public static final int STATUS_ARRIVED = 100;
    public static final int STATUS_RECEIVED = 200;
    public static final int STATUS_SIGNED = 300;
    public static final int STATUS_DEPARTED = 400;

    public static final int TYPE_RECV_DELIVERY = 1;   // 批次装车
    public static final int TYPE_RECV_WAREHOUSE = 2;  // 仓库点接货
    public static final int TYPE_SIGN_WAREHOUSE = 3;  // 仓库点签收
    public static final int TYPE_SIGN_DELIVERY = 4;   // 配送点签收

    public String stopPointCode;
    public String stopPointName;
    public String contactName;
    public String address;
    public String city;
    public int stopPointType;
    public int status;
    public String arrivedTime;
    public String planArrivedTime;
    public String shipTime;
    public String planShipTime;

    public StopPointVO() {
    }

    public boolean hasArriveAction() {
        return status < STATUS_ARRIVED;
    }

    public boolean hasRecvDeliveryAction() {
        return stopPointType == TYPE_RECV_DELIVERY && status == STATUS_ARRIVED;
    }

    public boolean hasRecvWarehouseAction() {
        return stopPointType == TYPE_RECV_WAREHOUSE && status == STATUS_ARRIVED;
    }

    public boolean hasSignWarehouseAction() {
        return stopPointType == TYPE_SIGN_WAREHOUSE && status == STATUS_ARRIVED;
    }

    public boolean hasSignDeliveryAction() {
        return stopPointType == TYPE_SIGN_DELIVERY && status == STATUS_ARRIVED;
    }

    /**
     * Departing is due once arrived and the stop's own work is done; a signed delivery point is
     * the end of the trip and does not depart.
     */
    public boolean hasDepatchAction() {
        if (status < STATUS_ARRIVED || finished()) {
            return false;
        }
        return !(hasRecvDeliveryAction() || hasRecvWarehouseAction()
                || hasSignWarehouseAction() || hasSignDeliveryAction());
    }

    public boolean finished() {
        return status >= STATUS_DEPARTED
                || (stopPointType == TYPE_SIGN_DELIVERY && status == STATUS_SIGNED);
    }

    /**
     * Name of the action now due at this stop, shown on its button.
     */
    public String getTypeName(Context context) {
        int resId;
        if (hasArriveAction()) {
            resId = R.string.appzyb_trunk_action_arrive;
        } else if (hasRecvDeliveryAction()) {
            resId = R.string.appzyb_trunk_action_load;
        } else if (hasRecvWarehouseAction()) {
            resId = R.string.appzyb_trunk_receive;
        } else if (hasSignWarehouseAction() || hasSignDeliveryAction()) {
            resId = R.string.appzyb_trunk_action_sign;
        } else if (hasDepatchAction()) {
            resId = R.string.appzyb_trunk_action_depart;
        } else {
            return "";
        }
        return context.getString(resId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stopPointCode);
        dest.writeString(this.stopPointName);
        dest.writeString(this.contactName);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeInt(this.stopPointType);
        dest.writeInt(this.status);
        dest.writeString(this.arrivedTime);
        dest.writeString(this.planArrivedTime);
        dest.writeString(this.shipTime);
        dest.writeString(this.planShipTime);
    }

    protected StopPointVO(Parcel in) {
        this.stopPointCode = in.readString();
        this.stopPointName = in.readString();
        this.contactName = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.stopPointType = in.readInt();
        this.status = in.readInt();
        this.arrivedTime = in.readString();
        this.planArrivedTime = in.readString();
        this.shipTime = in.readString();
        this.planShipTime = in.readString();
    }

    public static final Parcelable.Creator<StopPointVO> CREATOR = new Parcelable.Creator<StopPointVO>() {
        @Override
        public StopPointVO createFromParcel(Parcel source) {
            return new StopPointVO(source);
        }

        @Override
        public StopPointVO[] newArray(int size) {
            return new StopPointVO[size];
        }
    };
}
