/*
 * Describes one transport order within a store item: its pickup site and contact, actual and
 * planned volume, weight and package counts, a status code and a pickup time. A status of
 * TRANS_ORDER_CARRIED or any later listed code marks it as carried, which the store item uses to
 * split picked from unpicked orders. Coordinates are parsed from the fromLonLat string through
 * WeexMapUtil, and equality rests only on the business, transport and warehouse codes. The parent
 * link is set from outside by TrunkStoreItem.updateRelation and is not part of the parcel.
 */
package com.milavan.ntms.app.zyb.mtop.result.trunk;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;

public class TrunkOrderItem implements Parcelable {

    /**
     * Values held in status; isCarried lists the codes from TRANS_ORDER_CARRIED through
     * TRANS_ORDER_SIGN_PART one by one rather than comparing a range, so a new code counts as
     * carried only if it is added there.
     */
    public static final int TRANS_ORDER_CREATED = 100;
    public static final int TRANS_ORDER_SCHEDULED = 200;
    public static final int TRANS_ORDER_CARRY = 300;
    public static final int TRANS_ORDER_CARRIED = 400;
    public static final int TRANS_ORDER_ON_THE_WAY = 500;
    public static final int TRANS_ORDER_SIGN_SUCCESS = 600;
    public static final int TRANS_ORDER_SIGN_FAILED = 700;
    public static final int TRANS_ORDER_SIGN_PART = 800;

    /**
     * Back link to the owning store item, set by TrunkStoreItem.updateRelation and left out of
     * writeToParcel, so it is null on a freshly unparceled item until updateRelation runs again.
     */
    private TrunkStoreItem mParent;
    private double volume;
    // 订单号
    private String businessOrderCode;
    // 发货地
    private String fromName = "";
    private double weight;
    /**
     * Like fromName and the contact fields, this starts as an empty string, but a setter or the
     * Parcel constructor can replace it with null.
     */
    private String fromAddress = "";
    /**
     * Longitude and latitude in one string; getLon and getLat take elements 0 and 1 of the pair
     * WeexMapUtil parses from it.
     */
    private String fromLonLat;
    // 安选联系人
    private String fromContactName = "";
    // 安选联系人电话
    private String fromContactPhone = "";
    // 表单号
    private String transOrderCode = "";
    // 仓库编号
    private String fromCode;
    // 合单数
    private int packageNum;

    private int status;

    /**
     * Planned counterparts of volume, weight and packageNum; TrunkStoreItem.getBoxCount sums
     * planPackageNum, not packageNum.
     */
    private double planVolume;

    private double planWeight;

    private int planPackageNum;
    /**
     * Sort key for TrunkStoreItem.getSortPickedOrderList, where larger values come first.
     */
    private long pickTime;

    public long getPickTime() {
        return pickTime;
    }

    public void setPickTime(long pickTime) {
        this.pickTime = pickTime;
    }

    public double getPlanVolume() {
        return planVolume;
    }

    public void setPlanVolume(double planVolume) {
        this.planVolume = planVolume;
    }

    public double getPlanWeight() {
        return planWeight;
    }

    public void setPlanWeight(double planWeight) {
        this.planWeight = planWeight;
    }

    public int getPlanPackageNum() {
        return planPackageNum;
    }

    public void setPlanPackageNum(int planPackageNum) {
        this.planPackageNum = planPackageNum;
    }

    public void setParent(TrunkStoreItem parent) {
        mParent = parent;
    }

    public TrunkStoreItem getParent() {
        return mParent;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getBusinessOrderCode() {
        return businessOrderCode;
    }

    public void setBusinessOrderCode(String businessOrderCode) {
        this.businessOrderCode = businessOrderCode;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromLonLat() {
        return fromLonLat;
    }

    public void setFromLonLat(String fromLonLat) {
        this.fromLonLat = fromLonLat;
    }

    public String getFromContactName() {
        return fromContactName;
    }

    public void setFromContactName(String fromContactName) {
        this.fromContactName = fromContactName;
    }

    public String getFromContactPhone() {
        return fromContactPhone;
    }

    public void setFromContactPhone(String fromContactPhone) {
        this.fromContactPhone = fromContactPhone;
    }

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public String getFromCode() {
        return fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The format check is delegated to WeexMapUtil; getLat and getLon call it first so an invalid
     * string is never parsed.
     */
    public boolean isValidGeometry() {
        return WeexMapUtil.isValidGeometry(this.getFromLonLat());
    }

    /**
     * Returns element 1 of the parsed pair, or 0 when fromLonLat fails the check, so 0 can mean
     * either a real zero latitude or no valid coordinates.
     */
    public double getLat() {
        if (this.isValidGeometry()) {
            return WeexMapUtil.getLonAndLat(this.getFromLonLat(), true)[1];
        }
        return 0;
    }

    /**
     * Same as getLat but element 0; the string is checked and parsed again on every call.
     */
    public double getLon() {
        if (this.isValidGeometry()) {
            return WeexMapUtil.getLonAndLat(this.getFromLonLat(), true)[0];
        }
        return 0;
    }


    /**
     * True for TRANS_ORDER_CARRIED and the four codes listed after it; for example a status of
     * TRANS_ORDER_CARRY returns false, so that order stays in the unpicked list.
     */
    public boolean isCarried() {
        if (getStatus() == TrunkOrderItem.TRANS_ORDER_CARRIED
                || getStatus() == TrunkOrderItem.TRANS_ORDER_ON_THE_WAY
        || getStatus() == TrunkOrderItem.TRANS_ORDER_SIGN_SUCCESS
        || getStatus() == TrunkOrderItem.TRANS_ORDER_SIGN_FAILED
        || getStatus() == TrunkOrderItem.TRANS_ORDER_SIGN_PART) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two items are equal when businessOrderCode, transOrderCode and fromCode all match under
     * StringUtils.isEquals; volume, status, pick time and parent are ignored, so a separately
     * built item carrying the same codes finds the stored one in getOrderItemByOrderItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrunkOrderItem)) {
            return false;
        }
        TrunkOrderItem other = (TrunkOrderItem) obj;
        if (!StringUtils.isEquals(other.getBusinessOrderCode(), this.getBusinessOrderCode())) {
            return false;
        }
        if (!StringUtils.isEquals(other.getTransOrderCode(), this.getTransOrderCode())) {
            return false;
        }
        if (!StringUtils.isEquals(other.getFromCode(), this.getFromCode())) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.volume);
        dest.writeString(this.businessOrderCode);
        dest.writeString(this.fromName);
        dest.writeDouble(this.weight);
        dest.writeString(this.fromAddress);
        dest.writeString(this.fromLonLat);
        dest.writeString(this.fromContactName);
        dest.writeString(this.fromContactPhone);
        dest.writeString(this.transOrderCode);
        dest.writeString(this.fromCode);
        dest.writeInt(this.packageNum);
        dest.writeInt(this.status);
        dest.writeDouble(this.planVolume);
        dest.writeDouble(this.planWeight);
        dest.writeInt(this.planPackageNum);
    }

    public TrunkOrderItem() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reading one out of order would
     * shift every later value.
     */
    protected TrunkOrderItem(Parcel in) {
        this.volume = in.readDouble();
        this.businessOrderCode = in.readString();
        this.fromName = in.readString();
        this.weight = in.readDouble();
        this.fromAddress = in.readString();
        this.fromLonLat = in.readString();
        this.fromContactName = in.readString();
        this.fromContactPhone = in.readString();
        this.transOrderCode = in.readString();
        this.fromCode = in.readString();
        this.packageNum = in.readInt();
        this.status = in.readInt();
        this.planVolume = in.readDouble();
        this.planWeight = in.readDouble();
        this.planPackageNum = in.readInt();
    }

    public static final Parcelable.Creator<TrunkOrderItem> CREATOR = new Parcelable.Creator<TrunkOrderItem>() {
        @Override
        public TrunkOrderItem createFromParcel(Parcel source) {
            return new TrunkOrderItem(source);
        }

        @Override
        public TrunkOrderItem[] newArray(int size) {
            return new TrunkOrderItem[size];
        }
    };
}
