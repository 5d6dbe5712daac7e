/*
 * Parcelable wrapper around the update library's ResponseData, so that an update-check result can
 * travel through a Parcel; it converts to and from ResponseData field by field and hands the
 * nested update info to UpdateResponseInfo.
 */
package com.milavan.middleware.update.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.update4mtl.data.ResponseData;

/**
 * 包装一层数据
 */

public class UpdateResponseData implements Parcelable {
    public boolean hasAvailableUpdate;

    public UpdateResponseInfo info;

    public UpdateResponseData() {
    }

    /**
     * A null ResponseData leaves the defaults in place: hasAvailableUpdate false and info null.
     */
    public UpdateResponseData(ResponseData data) {
        if (data == null) {
            return;
        }
        info = data.updateInfo == null ? null : new UpdateResponseInfo(data.updateInfo);
        this.hasAvailableUpdate = data.hasAvailableUpdate;
    }

    public ResponseData convert2ResponseData() {
        ResponseData data = new ResponseData();
        data.hasAvailableUpdate = hasAvailableUpdate;
        data.updateInfo = info == null ? null : info.convert2ResponseUpdateInfo();
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a single byte, 1 or 0; the Parcel constructor must read in this
        // same order, the byte first and then the nested parcelable.
        dest.writeByte(this.hasAvailableUpdate ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.info, flags);
    }

    protected UpdateResponseData(Parcel in) {
        this.hasAvailableUpdate = in.readByte() != 0;
        // UpdateResponseInfo's class loader is passed so the nested object can be rebuilt; an info
        // written as null above is read back as null.
        this.info = in.readParcelable(UpdateResponseInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateResponseData> CREATOR = new Parcelable.Creator<UpdateResponseData>() {
        @Override
        public UpdateResponseData createFromParcel(Parcel source) {
            return new UpdateResponseData(source);
        }

        @Override
        public UpdateResponseData[] newArray(int size) {
            return new UpdateResponseData[size];
        }
    };
}
