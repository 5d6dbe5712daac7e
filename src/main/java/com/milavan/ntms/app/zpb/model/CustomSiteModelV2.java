/*
 * A site entry that ReasonCache can use as a reason, with id as the code, pointName as the text
 * and deletable as the enabled flag. Each entry can hold child entries in model, forming a tree.
 * It writes itself, children included, to a Parcel, and CREATOR rebuilds it.
 */
package com.milavan.ntms.app.zpb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.cache.ReasonCache;

import java.util.ArrayList;
import java.util.List;

public class CustomSiteModelV2 implements ReasonCache.IReason {

    public int type ;
    public String id ;// pointId
    public String pointName ;
    public boolean parent ;// 是否是parent
    public boolean unlike ;
    public boolean deletable = false ;// 是否可删除（default false）
    /**
     * May be null until getModel is called; writeTypedList and createTypedArrayList carry that
     * null through a Parcel.
     */
    private List<CustomSiteModelV2> model ;


    /**
     * Never returns null: the first call creates and stores an empty list, so callers can add
     * children directly.
     */
    public List<CustomSiteModelV2> getModel() {
        if (model == null) {
            model = new ArrayList<>();
        }
        return model;
    }

    @Override
    public String getReasonText() {
        return pointName;
    }

    @Override
    public String getReasonCode() {
        return id;
    }

    @Override
    public boolean enable() {
        // Reports deletable, so entries are disabled unless deletable is set.
        return deletable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: int, two
        // strings, three flag bytes, then the child list.
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.pointName);
        // Booleans go out as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.parent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unlike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deletable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.model);
    }

    public CustomSiteModelV2() {
    }

    protected CustomSiteModelV2(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.pointName = in.readString();
        this.parent = in.readByte() != 0;
        this.unlike = in.readByte() != 0;
        this.deletable = in.readByte() != 0;
        // Children are rebuilt through this class's own CREATOR, recursing down the tree.
        this.model = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<CustomSiteModelV2> CREATOR = new Parcelable.Creator<CustomSiteModelV2>() {
        @Override
        public CustomSiteModelV2 createFromParcel(Parcel source) {
            return new CustomSiteModelV2(source);
        }

        @Override
        public CustomSiteModelV2[] newArray(int size) {
            return new CustomSiteModelV2[size];
        }
    };

    @Override
    public String toString() {
        return "CustomSiteModelV2{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", pointName='" + pointName + '\'' +
                ", parent=" + parent +
                ", unlike=" + unlike +
                ", deletable=" + deletable +
                ", model=" + model +
                '}';
    }
}
