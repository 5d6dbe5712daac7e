/*
 * Holds one waybill row of the non-realtime sign list: number, address, deviation text, a
 * selection flag, and the customer and sign-in points. Android can pass it between components as a
 * parcelable. The static convert methods map it to and from the server's list bean, and
 * genLocPointInfo turns coordinate text into a LocPointInfo.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.utils.GPSUtils;

public class RealtimeItemData implements Parcelable {
    public String waybillNo;
    public String address;
    public String deviation;
    public boolean selected;
    public LocPointInfo locCustom;
    public LocPointInfo locSigned;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.waybillNo);
        dest.writeString(this.address);
        dest.writeString(this.deviation);
        // The boolean is stored as one byte, 1 for true, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.locCustom, flags);
        dest.writeParcelable(this.locSigned, flags);
    }

    public RealtimeItemData() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Changing one side alone shifts
     * every later value, including the two nested points.
     */
    protected RealtimeItemData(Parcel in) {
        this.waybillNo = in.readString();
        this.address = in.readString();
        this.deviation = in.readString();
        this.selected = in.readByte() != 0;
        this.locCustom = in.readParcelable(LocPointInfo.class.getClassLoader());
        this.locSigned = in.readParcelable(LocPointInfo.class.getClassLoader());
    }

    public static final Creator<RealtimeItemData> CREATOR = new Creator<RealtimeItemData>() {
        @Override
        public RealtimeItemData createFromParcel(Parcel source) {
            return new RealtimeItemData(source);
        }

        @Override
        public RealtimeItemData[] newArray(int size) {
            return new RealtimeItemData[size];
        }
    };

    /**
     * Maps a server bean to a row, and a null bean gives null. genLocPointInfo never returns null,
     * so the labels can be set right after it even when the coordinate text is empty.
     */
    public static RealtimeItemData convert(MtopGetUnRealtimelist.Response.DataBeanX.DataBean bean) {
        if(bean == null) {
            return null;
        }
        RealtimeItemData itemData = new RealtimeItemData();
        itemData.waybillNo = bean.upPackageId;
        itemData.address = bean.receiverAddress;
        itemData.deviation = bean.recipienceGisDistance;

        itemData.locSigned = genLocPointInfo(bean.recipienceGis);
        itemData.locSigned.name = "签收位置";
        itemData.locCustom = genLocPointInfo(bean.createGis);
        itemData.locCustom.name = "客户位置";
        return itemData;
    }

    /**
     * Reverse mapping, and a null row gives null. Both points must be non-null, which they always
     * are for rows built by the other convert.
     */
    public static MtopGetUnRealtimelist.Response.DataBeanX.DataBean convert(RealtimeItemData item) {
        if(item == null) {
            return null;
        }
        MtopGetUnRealtimelist.Response.DataBeanX.DataBean bean = new MtopGetUnRealtimelist.Response.DataBeanX.DataBean();
        bean.upPackageId = item.waybillNo;
        bean.receiverAddress = item.address;
        bean.recipienceGisDistance = item.deviation;
        // Writes each point as "lng,lat". For example, lng 116.474559 and lat 39.903504 give
        // "116.474559,39.903504", the order genLocPointInfo reads back as index 0 then index 1.
        bean.recipienceGis = item.locSigned.lng + "," +item.locSigned.lat;
        bean.createGis = item.locCustom.lng + "," +item.locCustom.lat;

        return bean;
    }

    /**
     * Always returns a point. Empty text, a null parse result or a result that is not exactly two
     * values all give the default point with lng and lat 0. Otherwise index 0 becomes longitude
     * and index 1 becomes latitude.
     */
    public static LocPointInfo genLocPointInfo(String src) {
        LocPointInfo locInfo = new LocPointInfo();
        if(TextUtils.isEmpty(src)) {
            return locInfo;
        }
        double[] loc = GPSUtils.getLngLatFromText(src);
        if(loc == null) {
            return locInfo;
        }
        if(loc.length != 2) {
            return locInfo;
        }
        locInfo.lng = loc[0];
        locInfo.lat = loc[1];
        return locInfo;
    }
}
