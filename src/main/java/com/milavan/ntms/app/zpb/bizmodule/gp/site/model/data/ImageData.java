package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a collection point: url is the stored object's name (or, before the upload, the
 * local file), mappingUrl the address it is shown from.
 */
public class ImageData implements Parcelable {
    public String url;
    public String mappingUrl;

    public ImageData() {
    }

    protected ImageData(Parcel in) {
        url = in.readString();
        mappingUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(mappingUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
