package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site or distribution centre the user works for, as the login answer lists it, or a group
 * header (a product's title) in the lists UserManager builds; a header has no id.
 */
public class DistCenter implements Parcelable {

    private long id;
    private String name;
    /** the product the centre belongs to (station, dispatch, transport ...) */
    public int productId;
    /** the group it is listed under, set by UserManager */
    private int groupId;

    public DistCenter() {
    }

    protected DistCenter(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.productId = in.readInt();
        this.groupId = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * true for a group header, which has no id.
     */
    public boolean isGroup() {
        return id == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.productId);
        dest.writeInt(this.groupId);
    }

    public static final Creator<DistCenter> CREATOR = new Creator<DistCenter>() {
        @Override
        public DistCenter createFromParcel(Parcel source) {
            return new DistCenter(source);
        }

        @Override
        public DistCenter[] newArray(int size) {
            return new DistCenter[size];
        }
    };
}
