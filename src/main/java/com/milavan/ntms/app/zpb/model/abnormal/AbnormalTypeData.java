/*
 * Carries one exception type as a Parcelable so it can ride in an Intent or Bundle between Android
 * components. writeToParcel and the Parcel constructor move the nine fields in one fixed order,
 * and CREATOR rebuilds instances from that stream. Identity rests on code alone, so equals and
 * hashCode treat two entries with the same code as one, whatever their other fields hold.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An exception type from the type list (level SECOND is a group, THIRD a type under parentCode),
 * carried from the type choice through the scan to the submit screen.
 */
public class AbnormalTypeData implements Parcelable {

    /**
     * Sole key of equals and hashCode; it may be null, and two null codes count as equal.
     */
    private String code;
    private String name;
    private String level;
    private String parentCode;
    private String needOrderCode;
    private String needPics;
    /**
     * Written by writeStringList and read back by createStringArrayList, so a restored object
     * holds a new ArrayList, or null if null was written.
     */
    private List<String> supportOrderTypes;
    private String orderType;
    /**
     * Crosses the parcel as a plain int, so an unset total arrives as 0.
     */
    private int mWaybillTotal;

    public AbnormalTypeData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, since a Parcel holds no field names. If
     * writeToParcel dropped parentCode, this constructor would put needOrderCode's value into
     * parentCode, and every later field would slide one place.
     */
    protected AbnormalTypeData(Parcel in) {
        code = in.readString();
        name = in.readString();
        level = in.readString();
        parentCode = in.readString();
        needOrderCode = in.readString();
        needPics = in.readString();
        supportOrderTypes = in.createStringArrayList();
        orderType = in.readString();
        mWaybillTotal = in.readInt();
    }

    /**
     * This order is the wire format that the Parcel constructor mirrors, so a new field must go in
     * the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(level);
        dest.writeString(parentCode);
        dest.writeString(needOrderCode);
        dest.writeString(needPics);
        dest.writeStringList(supportOrderTypes);
        dest.writeString(orderType);
        dest.writeInt(mWaybillTotal);
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name when it unparcels the class, for example from an
     * Intent extra; newArray serves typed arrays of parcels.
     */
    public static final Creator<AbnormalTypeData> CREATOR = new Creator<AbnormalTypeData>() {
        @Override
        public AbnormalTypeData createFromParcel(Parcel in) {
            return new AbnormalTypeData(in);
        }

        @Override
        public AbnormalTypeData[] newArray(int size) {
            return new AbnormalTypeData[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setNeedOrderCode(String needOrderCode) {
        this.needOrderCode = needOrderCode;
    }

    public String getNeedPics() {
        return needPics;
    }

    public void setNeedPics(String needPics) {
        this.needPics = needPics;
    }

    public List<String> getSupportOrderTypes() {
        return supportOrderTypes;
    }

    public void setSupportOrderTypes(List<String> supportOrderTypes) {
        this.supportOrderTypes = supportOrderTypes;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getmWaybillTotal() {
        return mWaybillTotal;
    }

    public void setmWaybillTotal(int mWaybillTotal) {
        this.mWaybillTotal = mWaybillTotal;
    }

    /** Two entries of the type list are the same type when their codes match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbnormalTypeData)) return false;
        AbnormalTypeData that = (AbnormalTypeData) o;
        // Every field but code is ignored, so a type with the same code but another name or level
        // still matches.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        // Hashes only code to stay in step with equals, so equal entries share a HashMap or
        // HashSet bucket; a null code hashes to 0.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AbnormalTypeData{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", needOrderCode='" + needOrderCode + '\'' +
                ", needPics='" + needPics + '\'' +
                ", supportOrderTypes=" + supportOrderTypes +
                ", orderType='" + orderType + '\'' +
                ", mWaybillTotal=" + mWaybillTotal +
                '}';
    }
}
