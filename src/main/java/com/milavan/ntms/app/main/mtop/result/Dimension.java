/*
 * Holds one ranked entry (an id, a name, an integer ranking value and a score kept as text) and
 * flattens it into an Android Parcel and back. The write order in writeToParcel and the read order
 * in the Parcel constructor must match exactly: long, string, int, string. CREATOR hands that
 * constructor to the framework and to typed-list readers such as DimensionData.
 */
package com.milavan.ntms.app.main.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Dimension implements Parcelable {
    private long postmanId;
    private String postmanName;//快递员名称
    private int rateRanking;//次序值
    private String rateScore;//区域服务评分

    public String getPostmanName() {
        return postmanName;
    }

    public void setPostmanName(String postmanName) {
        this.postmanName = postmanName;
    }

    public int getRateRanking() {
        return rateRanking;
    }

    public void setRateRanking(int rateRanking) {
        this.rateRanking = rateRanking;
    }

    public String getRateScore() {
        return rateScore;
    }

    public void setRateScore(String rateScore) {
        this.rateScore = rateScore;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; changing it here without the same change in the Parcel
        // constructor misreads every later value.
        dest.writeLong(this.postmanId);
        dest.writeString(this.postmanName);
        dest.writeInt(this.rateRanking);
        dest.writeString(this.rateScore);
    }

    public Dimension() {
    }

    /**
     * Reads back in the same order writeToParcel wrote, so a null name or score returns as null.
     */
    protected Dimension(Parcel in) {
        this.postmanId = in.readLong();
        this.postmanName = in.readString();
        this.rateRanking = in.readInt();
        this.rateScore = in.readString();
    }

    public static final Parcelable.Creator<Dimension> CREATOR = new Parcelable.Creator<Dimension>() {
        @Override
        public Dimension createFromParcel(Parcel source) {
            return new Dimension(source);
        }

        @Override
        public Dimension[] newArray(int size) {
            return new Dimension[size];
        }
    };
}
