package com.milavan.android.zfb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A key and its shown value, such as a bound account and the user's name, or a booth and its
 * sorted parcel count.
 */
public class NameValuePair implements Parcelable {

    public String key;

    public String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected NameValuePair(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NameValuePair> CREATOR = new Creator<NameValuePair>() {
        @Override
        public NameValuePair createFromParcel(Parcel in) {
            return new NameValuePair(in);
        }

        @Override
        public NameValuePair[] newArray(int size) {
            return new NameValuePair[size];
        }
    };

    /**
     * One pair per map entry, in the map's order; an empty list for null.
     */
    public static List<NameValuePair> convert(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }
}
