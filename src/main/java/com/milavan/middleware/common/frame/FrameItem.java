package com.milavan.middleware.common.frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a frame list: its type chooses how it is shown, its type id carries a sub-state
 * (e.g. a footer's loading state).
 */
public class FrameItem implements Parcelable {

    private int type;
    private int typeId;

    public FrameItem() {
    }

    protected FrameItem(Parcel in) {
        this.type = in.readInt();
        this.typeId = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.typeId);
    }

    public static final Creator<FrameItem> CREATOR = new Creator<FrameItem>() {
        @Override
        public FrameItem createFromParcel(Parcel source) {
            return new FrameItem(source);
        }

        @Override
        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };
}
