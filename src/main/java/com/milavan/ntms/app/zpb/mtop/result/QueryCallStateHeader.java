/*
 * Holds a trace id and a version string for a call-state reply, and can move as a Parcel or by
 * Java serialization. The Parcel constructor reads traceId and then version, the order
 * writeToParcel uses, so the two methods must change together.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QueryCallStateHeader implements Parcelable, Serializable {
    private String traceId;
    private String version;

    public QueryCallStateHeader() {
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.traceId);
        dest.writeString(this.version);
    }

    /**
     * A string that was null when written reads back as null here.
     */
    protected QueryCallStateHeader(Parcel in) {
        this.traceId = in.readString();
        this.version = in.readString();
    }

    /**
     * QueryCallStateData's readParcelable uses this to rebuild the header, through the class
     * loader it passes in.
     */
    public static final Creator<QueryCallStateHeader> CREATOR = new Creator<QueryCallStateHeader>() {
        @Override
        public QueryCallStateHeader createFromParcel(Parcel source) {
            return new QueryCallStateHeader(source);
        }

        @Override
        public QueryCallStateHeader[] newArray(int size) {
            return new QueryCallStateHeader[size];
        }
    };
}
