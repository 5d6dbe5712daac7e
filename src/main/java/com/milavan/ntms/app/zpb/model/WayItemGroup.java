package com.milavan.ntms.app.zpb.model;

import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zpb.mtop.result.TagInfo;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.WayBillUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a delivery list: the waybills of one receiver (same phone, name, address and
 * waybill type), or a title row (mTitle, with mCount receiver rows under it). The row's marks
 * (portrait types, intercept, compensation, tags, amount, times) are those of its waybills.
 */
public class WayItemGroup implements Parcelable {

    public String mTitle;
    public int mCount;

    public String mName;
    public String mAddress;
    public String mPhone;
    public String mAliqinMobile;
    public int mWaybillType;
    public String mExpectDeliveryTime;
    public double mTempDistance = 0.0D;
    /** Set by the list that offers "transfer to crowdsourcing" on its rows. */
    public boolean showActionTransmit;
    /** The row's sign, reject and detain actions; lists that only show waybills turn them off. */
    public boolean showActionSign = true;
    public boolean showActionReject = true;
    public boolean showActionDetain = true;
    /** Set once the courier dialled the group from the list. */
    public boolean called;
    /** The group's position (the receiver's), used to put groups of one building together. */
    private double lat;
    private double lon;

    public List<WayBillItem> mItems = new ArrayList<WayBillItem>();

    private boolean mIsIntercepting;
    /** The area of interest (building or estate) the group was sorted under. */
    private String aoi;
    private transient CountDownTimer mTimer;

    public WayItemGroup() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /** Sets the intercept flag on every waybill of the group. */
    public void setInterceptFlag(int interceptFlag) {
        for (WayBillItem item : getItems()) {
            if (item != null) {
                item.setInterceptFlag(interceptFlag);
            }
        }
    }

    /** True when one of the group's waybills has this number. */
    public boolean containsBill(String waybillNo) {
        if (waybillNo == null) {
            return false;
        }
        for (WayBillItem item : getItems()) {
            if (item != null && waybillNo.equals(item.getWaybillNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where the server time stands against the group's booked window, as
     * WayBillUtil.AppointmentTimeState: in the window (3) before waiting (2) before overdue (1)
     * before not booked (0), which is the order the booked lists sort by.
     */
    public int getGroupBookTimeState() {
        return WayBillUtil.checkAppointmentTimeState(getGroupBookStartTime(), getGroupBookEndTime(),
                TimeUtil.getServerTimeStamp());
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public String getAoi() {
        return aoi;
    }

    public WayItemGroup setName(String name) {
        mName = name;
        return this;
    }

    public WayItemGroup setAddress(String address) {
        mAddress = address;
        return this;
    }

    public WayItemGroup setPhone(String phone, String aliPhone) {
        mPhone = phone;
        mAliqinMobile = aliPhone;
        return this;
    }

    public WayItemGroup setIsIntercepting(boolean intercepting) {
        mIsIntercepting = intercepting;
        return this;
    }

    public WayItemGroup setExpectDeliveryTime(String expectDeliveryTime) {
        mExpectDeliveryTime = expectDeliveryTime;
        return this;
    }

    public WayItemGroup setWaybillType(int waybillType) {
        mWaybillType = waybillType;
        return this;
    }

    public WayItemGroup addItem(WayBillItem item) {
        getItems().add(item);
        item.setmParent(this);
        return this;
    }

    public List<WayBillItem> getItems() {
        if (mItems == null) {
            mItems = new ArrayList<WayBillItem>();
        }
        return mItems;
    }

    public int getItemCount() {
        return getItems().size();
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isIntercepting() {
        return mIsIntercepting;
    }

    /** True when one of the waybills is intercepted by a sub-order (portrait type "10"). */
    public boolean isSubIntercepting() {
        for (WayBillItem item : getItems()) {
            if (item != null && item.isSubIntercepting()) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the waybills carries the portrait type. */
    public boolean isTypeNeedShow(String type) {
        for (WayBillItem item : getItems()) {
            if (item != null && item.isTypeNeedShow(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean showCompensation() {
        for (WayBillItem item : getItems()) {
            if (item != null && item.isShowCompensationMark()) {
                return true;
            }
        }
        return false;
    }

    /** 1 when one of the waybills has the intercept flag 1, else 0. */
    public int getInterceptFlag() {
        for (WayBillItem item : getItems()) {
            if (item != null && item.getInterceptFlag() == 1) {
                return 1;
            }
        }
        return 0;
    }

    /** The amount to collect over all waybills. */
    public BigDecimal getMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (WayBillItem item : getItems()) {
            if (item != null) {
                money = money.add(BigDecimal.valueOf(item.getAmountReceivable()));
            }
        }
        return money;
    }

    /** The first waybill's appointment time that exists, or null. */
    public WayBillItem.AppointmentTimeResult getGroupAppointmentTime() {
        for (WayBillItem item : getItems()) {
            if (item != null) {
                WayBillItem.AppointmentTimeResult result = item.getAppointmentTime();
                if (result.existAppointmentTime()) {
                    return result;
                }
            }
        }
        return null;
    }

    /** The earliest booked start over the waybills (0 when none is booked). */
    public long getGroupBookStartTime() {
        long start = 0L;
        for (WayBillItem item : getItems()) {
            if (item != null && item.getStartBookTime() > 0 && (start == 0L || item.getStartBookTime() < start)) {
                start = item.getStartBookTime();
            }
        }
        return start;
    }

    /** The latest booked end over the waybills (0 when none is booked). */
    public long getGroupBookEndTime() {
        long end = 0L;
        for (WayBillItem item : getItems()) {
            if (item != null && item.getStopBookTime() > end) {
                end = item.getStopBookTime();
            }
        }
        return end;
    }

    /** The earliest end of the crowdsourcing transfer window over the waybills (0 when none). */
    public long getTransferEndTs() {
        long end = 0L;
        for (WayBillItem item : getItems()) {
            if (item != null && item.getTransferEndTime() > 0 && (end == 0L || item.getTransferEndTime() < end)) {
                end = item.getTransferEndTime();
            }
        }
        return end;
    }

    /** Tags shown above the row: those with a position other than 0, each once. */
    public List<TagInfo> getUpTagInfoList() {
        return collectTags(true);
    }

    /** Tags shown below the row: those with position 0, each once. */
    public List<TagInfo> getDownTagInfoList() {
        return collectTags(false);
    }

    private List<TagInfo> collectTags(boolean up) {
        List<TagInfo> tags = new ArrayList<TagInfo>();
        for (WayBillItem item : getItems()) {
            if (item == null || item.getTagList() == null) {
                continue;
            }
            for (TagInfo tag : item.getTagList()) {
                if (tag != null && (tag.position != 0) == up && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    public CountDownTimer getTimer() {
        return mTimer;
    }

    public void setTimer(CountDownTimer timer) {
        mTimer = timer;
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeInt(mCount);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mPhone);
        dest.writeString(mAliqinMobile);
        dest.writeInt(mWaybillType);
        dest.writeString(mExpectDeliveryTime);
        dest.writeDouble(mTempDistance);
        dest.writeByte(showActionTransmit ? (byte) 1 : (byte) 0);
        dest.writeByte(showActionSign ? (byte) 1 : (byte) 0);
        dest.writeByte(showActionReject ? (byte) 1 : (byte) 0);
        dest.writeByte(showActionDetain ? (byte) 1 : (byte) 0);
        dest.writeByte(called ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsIntercepting ? (byte) 1 : (byte) 0);
        dest.writeTypedList(mItems);
        dest.writeString(aoi);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    protected WayItemGroup(Parcel in) {
        mTitle = in.readString();
        mCount = in.readInt();
        mName = in.readString();
        mAddress = in.readString();
        mPhone = in.readString();
        mAliqinMobile = in.readString();
        mWaybillType = in.readInt();
        mExpectDeliveryTime = in.readString();
        mTempDistance = in.readDouble();
        showActionTransmit = in.readByte() != 0;
        showActionSign = in.readByte() != 0;
        showActionReject = in.readByte() != 0;
        showActionDetain = in.readByte() != 0;
        called = in.readByte() != 0;
        mIsIntercepting = in.readByte() != 0;
        mItems = in.createTypedArrayList(WayBillItem.CREATOR);
        aoi = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        for (WayBillItem item : getItems()) {
            if (item != null) {
                item.setmParent(this);
            }
        }
    }

    public static final Creator<WayItemGroup> CREATOR = new Creator<WayItemGroup>() {
        @Override
        public WayItemGroup createFromParcel(Parcel source) {
            return new WayItemGroup(source);
        }

        @Override
        public WayItemGroup[] newArray(int size) {
            return new WayItemGroup[size];
        }
    };
}
