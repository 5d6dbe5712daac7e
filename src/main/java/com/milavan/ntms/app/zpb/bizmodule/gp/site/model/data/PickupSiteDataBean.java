/*
 * Carries a collection point between Android components. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, so any new field has to go in at the same
 * position in both methods. An int flag placed before the picture list lets a null list and an
 * empty list each come back as they were sent.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection point as site.collectionpoints.get lists it, with the fields that the create and
 * update requests send; distance (metres from the device) is worked out by the list.
 */
public class PickupSiteDataBean implements Parcelable {
    public String id;
    public int type;
    public String pointName;
    public String pointGis;
    public String pointAddress;
    public String pointLinkMan;
    public String pointLinkPhone;
    public String postmanArea;
    public String remark;
    public List<ImageData> pointPicture;
    public int monthServeTimes;
    public long distance;

    public PickupSiteDataBean() {
    }

    protected PickupSiteDataBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        pointName = in.readString();
        pointGis = in.readString();
        pointAddress = in.readString();
        pointLinkMan = in.readString();
        pointLinkPhone = in.readString();
        postmanArea = in.readString();
        remark = in.readString();
        // Reads the presence flag from writeToParcel: 0 leaves pointPicture null instead of an
        // empty list. With 1, the list is filled in place from ImageData.CREATOR.
        if (in.readInt() == 1) {
            pointPicture = new ArrayList<>();
            in.readTypedList(pointPicture, ImageData.CREATOR);
        }
        monthServeTimes = in.readInt();
        distance = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(pointName);
        dest.writeString(pointGis);
        dest.writeString(pointAddress);
        dest.writeString(pointLinkMan);
        dest.writeString(pointLinkPhone);
        dest.writeString(postmanArea);
        dest.writeString(remark);
        // The flag is written before the list so the reader knows whether a list follows. Without
        // it a null list could not be told apart from a present one.
        dest.writeInt(pointPicture == null ? 0 : 1);
        if (pointPicture != null) {
            dest.writeTypedList(pointPicture);
        }
        // This must come after the optional picture list, at the same position that the
        // constructor reads monthServeTimes.
        dest.writeInt(monthServeTimes);
        dest.writeLong(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickupSiteDataBean> CREATOR = new Creator<PickupSiteDataBean>() {
        @Override
        public PickupSiteDataBean createFromParcel(Parcel in) {
            return new PickupSiteDataBean(in);
        }

        @Override
        public PickupSiteDataBean[] newArray(int size) {
            return new PickupSiteDataBean[size];
        }
    };
}
