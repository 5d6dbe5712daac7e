/*
 * Models the timing and status of one pickup task, mapped from JSON by fastjson through the
 * JSONField names and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, or values
 * end up shifted on read. Small helpers derive display and status flags from bookingType,
 * takingImmediatelyDesc and statusCode.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 本段取件任务类型，预约/实时
 * */
public class Booking implements Parcelable {

    /**
     * Only BOOKING_TYPE_RESERVATION is tested in the helpers, so any bookingType other than 1
     * counts as not a reservation.
     */
    public static final int BOOKING_TYPE_REAL_TIME = 0;
    public static final int BOOKING_TYPE_RESERVATION = 1;

    @JSONField(name="booking_type")
    public int bookingType;    // 本段取件任务类型,0：实时,1:预约
    @JSONField(name="carryout_start_time")
    public long carryoutStartTime;       // 预约取件服务时间段起始时间戳
    @JSONField(name="carryout_end_time")
    public long carryoutEndTime;     // 预约取件服务时间段终止时间戳
    @JSONField(name="timeout_warning_interval")
    public long timeoutWarningInterval;      // 预约取件超时提示时间间隔(单位, 毫秒)
    @JSONField(name="taking_immediately_desc")
    public String takingImmediatelyDesc;    // 立即取件/改约入口文本，无值表示不需要显示
    @JSONField(name="time_type_desc")
    public String timeTypeDesc;    // 时效描述性文字
    @JSONField(name="time_type_tag_desc")
    public String timeTypeTagDesc;  // 时效摘要文案，如，10分钟内完成取件
    @JSONField(name="get_order_type")
    public int getOrderType;
    @JSONField(name="get_order_timestamp")
    public long getOrderTimestamp; // 接单时间
    @JSONField(name="take_package_timestamp")
    public long takePackageTimestamp; // 取件时间
    @JSONField(name="take_package_spend_time")
    public long takePackageSpendTime; // 取件耗时 单位s
    @JSONField(name="status_code")
    public int statusCode; //状态码

    /**
     * Android uses this to rebuild objects from a Parcel through the Parcel constructor.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    public Booking(){

    }

    /**
     * Must mirror writeToParcel exactly: an int, three longs, three strings, an int, three longs,
     * then an int. Adding a field means adding it at the same position in both methods.
     */
    public Booking(Parcel in) {
        bookingType=in.readInt();
        carryoutStartTime=in.readLong();
        carryoutEndTime=in.readLong();
        timeoutWarningInterval=in.readLong();
        takingImmediatelyDesc=in.readString();
        timeTypeDesc=in.readString();
        timeTypeTagDesc=in.readString();
        getOrderType=in.readInt();
        getOrderTimestamp=in.readLong();
        takePackageTimestamp=in.readLong();
        takePackageSpendTime=in.readLong();
        statusCode=in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookingType);
        dest.writeLong(carryoutStartTime);
        dest.writeLong(carryoutEndTime);
        dest.writeLong(timeoutWarningInterval);
        dest.writeString(takingImmediatelyDesc);
        dest.writeString(timeTypeDesc);
        dest.writeString(timeTypeTagDesc);
        dest.writeInt(getOrderType);
        dest.writeLong(getOrderTimestamp);
        dest.writeLong(takePackageTimestamp);
        dest.writeLong(takePackageSpendTime);
        dest.writeInt(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * For example, bookingType 1 gives true, and 0 or any other value gives false.
     */
    public boolean isReservationBookingType(){
        return bookingType==BOOKING_TYPE_RESERVATION;
    }

    public boolean shouldShowTagImage(){
        // A null or empty string gives false; a string of spaces gives true because it is not
        // trimmed.
        return takingImmediatelyDesc!=null && !takingImmediatelyDesc.isEmpty();
    }

    /*↓↓↓↓↓↓开关安置↓↓↓↓↓↓*/
    public boolean isNeedTakingStatus(){
        // True only when statusCode is exactly 2; every other code gives false.
        return statusCode==2;
    }

    /**
     * True only when statusCode is exactly 5, so at most one of these two checks can be true at a
     * time.
     */
    public boolean isNeedSubmitMailNoStatus(){
        return statusCode==5;
    }
    /*↑↑↑↑↑↑开关安置↑↑↑↑↑↑*/
}
