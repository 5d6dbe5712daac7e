/*
 * A trunk trip passed between screens as a Parcelable; its fields are public and are read and
 * written directly. findStopPointVO looks up a stop in stopPointList with a linear search.
 * writeToParcel and the Parcel constructor must keep the same field order, and the stop list
 * relies on StopPointVO's CREATOR to be rebuilt.
 */
package com.milavan.ntms.app.zyb.model.transport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One trunk trip of the driver: its load order, cities, planned time and stop points. cshow is
 * the list's own flag for whether the stops are unfolded.
 */
public class DriverTaskVO implements Parcelable {
    public String taskCode;
    public long scheduleCenterId;
    public String loadOrderCode;
    public String fromCity;
    public String toCity;
    public String planTrafficTime;
    public String arriveTime;
    public List<StopPointVO> stopPointList;
    /**
     * Parcelled along with the data, so the folded or unfolded state survives being passed to
     * another screen.
     */
    public boolean cshow;

    public DriverTaskVO() {
    }

    /**
     * The stop with this code, or null when there is none.
     */
    public StopPointVO findStopPointVO(String stopPointCode) {
        // A missing list or a null code gives null instead of throwing.
        if (stopPointList == null || stopPointCode == null) {
            return null;
        }
        for (StopPointVO point : stopPointList) {
            // Null entries are skipped. equals is called on the argument, so a stop with a null
            // code does not throw. If codes repeat, the first match in list order wins.
            if (point != null && stopPointCode.equals(point.stopPointCode)) {
                return point;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskCode);
        dest.writeLong(this.scheduleCenterId);
        dest.writeString(this.loadOrderCode);
        dest.writeString(this.fromCity);
        dest.writeString(this.toCity);
        dest.writeString(this.planTrafficTime);
        dest.writeString(this.arriveTime);
        // writeTypedList records a null list as a length of -1, so createTypedArrayList below
        // gives null back rather than an empty list.
        dest.writeTypedList(this.stopPointList);
        // Parcel has no boolean write method here, so the flag is stored as a byte: 1 for true, 0
        // for false.
        dest.writeByte(this.cshow ? (byte) 1 : (byte) 0);
    }

    protected DriverTaskVO(Parcel in) {
        this.taskCode = in.readString();
        this.scheduleCenterId = in.readLong();
        this.loadOrderCode = in.readString();
        this.fromCity = in.readString();
        this.toCity = in.readString();
        this.planTrafficTime = in.readString();
        this.arriveTime = in.readString();
        this.stopPointList = in.createTypedArrayList(StopPointVO.CREATOR);
        // Any nonzero byte reads as true.
        this.cshow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DriverTaskVO> CREATOR = new Parcelable.Creator<DriverTaskVO>() {
        @Override
        public DriverTaskVO createFromParcel(Parcel source) {
            return new DriverTaskVO(source);
        }

        @Override
        public DriverTaskVO[] newArray(int size) {
            return new DriverTaskVO[size];
        }
    };
}
