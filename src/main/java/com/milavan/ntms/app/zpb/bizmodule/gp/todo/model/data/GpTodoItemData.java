package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcel on the station's shelves that waits for a pick-up message: its shelf parcel id, the
 * receiver, how long it has been on the shelf, and the waybill and pick-up code that the message
 * carries. selected is the page's own check mark.
 */
public class GpTodoItemData implements Parcelable {

    public String upPackageId;
    public String receiverName;
    public String receiverMobile;
    public int upShelfHours;
    public SmsInfoMap smsInfoMap;
    public boolean selected;

    public static class SmsInfoMap {
        public String waybillNo;
        public String sitePickCode;
    }

    public GpTodoItemData() {
    }

    protected GpTodoItemData(Parcel in) {
        upPackageId = in.readString();
        receiverName = in.readString();
        receiverMobile = in.readString();
        upShelfHours = in.readInt();
        if (in.readByte() != 0) {
            smsInfoMap = new SmsInfoMap();
            smsInfoMap.waybillNo = in.readString();
            smsInfoMap.sitePickCode = in.readString();
        }
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(upPackageId);
        dest.writeString(receiverName);
        dest.writeString(receiverMobile);
        dest.writeInt(upShelfHours);
        dest.writeByte((byte) (smsInfoMap != null ? 1 : 0));
        if (smsInfoMap != null) {
            dest.writeString(smsInfoMap.waybillNo);
            dest.writeString(smsInfoMap.sitePickCode);
        }
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GpTodoItemData> CREATOR = new Creator<GpTodoItemData>() {
        @Override
        public GpTodoItemData createFromParcel(Parcel in) {
            return new GpTodoItemData(in);
        }

        @Override
        public GpTodoItemData[] newArray(int size) {
            return new GpTodoItemData[size];
        }
    };
}
