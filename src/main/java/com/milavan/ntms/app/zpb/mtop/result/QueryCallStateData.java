/*
 * Groups a list of call-state items with a header that holds a trace id and a version. It travels
 * as a Parcel or by Java serialization, because both nested types implement both. The getters
 * create empty values on demand, so readers never see null, while the parcel code works on the raw
 * fields.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class QueryCallStateData implements Parcelable, Serializable {
    private List<QueryCallStateItem> data;
    private QueryCallStateHeader header;

    /**
     * Creates and stores an empty LinkedList on the first call, so later callers get that same
     * list and can add to it.
     */
    public List<QueryCallStateItem> getData() {
        if(data == null) {
            data = new LinkedList<QueryCallStateItem>();
        }
        return data;
    }

    public void setData(List<QueryCallStateItem> data) {
        this.data = data;
    }

    public QueryCallStateHeader getHeader() {
        if(header == null) {
            header = new QueryCallStateHeader();
        }
        return header;
    }

    public void setHeader(QueryCallStateHeader header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the raw fields, not the getters, so a list or header that was never requested is
     * written as null instead of as an empty value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeParcelable(this.header, flags);
    }

    public QueryCallStateData() {
    }

    protected QueryCallStateData(Parcel in) {
        // The list comes back as an ArrayList, not the LinkedList that the getter creates.
        data =  in.createTypedArrayList(QueryCallStateItem.CREATOR);
        this.header = in.readParcelable(QueryCallStateHeader.class.getClassLoader());
    }

    public static final Creator<QueryCallStateData> CREATOR = new Creator<QueryCallStateData>() {
        @Override
        public QueryCallStateData createFromParcel(Parcel source) {
            return new QueryCallStateData(source);
        }

        @Override
        public QueryCallStateData[] newArray(int size) {
            return new QueryCallStateData[size];
        }
    };
}
