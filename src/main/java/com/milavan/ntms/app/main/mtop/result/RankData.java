/*
 * Holds ranking display text (next level, a description, a ranking number and a title) and
 * flattens it into a Parcel so it can pass through Intents or Bundles. The two Parcel methods must
 * keep the same field order, and CREATOR rebuilds instances through the protected constructor.
 */
package com.milavan.ntms.app.main.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

public class RankData implements Parcelable {
    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getRankingDescribe() {
        return rankingDescribe;
    }

    public void setRankingDescribe(String rankingDescribe) {
        this.rankingDescribe = rankingDescribe;
    }

    public int getRankingNum() {
        return rankingNum;
    }

    public void setRankingNum(int rankingNum) {
        this.rankingNum = rankingNum;
    }

    public String getRankingTitleName() {
        return rankingTitleName;
    }

    public void setRankingTitleName(String rankingTitleName) {
        this.rankingTitleName = rankingTitleName;
    }

    private String nextLevel;
    private String rankingDescribe;
    private int rankingNum;
    private String rankingTitleName;

    public RankData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is string, string, int, string; the Parcel constructor must read in exactly
        // this sequence, or the int and strings are read from the wrong positions.
        dest.writeString(this.nextLevel);
        dest.writeString(this.rankingDescribe);
        dest.writeInt(this.rankingNum);
        dest.writeString(this.rankingTitleName);
    }

    /**
     * Mirrors writeToParcel field by field; null strings written there are read back as null.
     */
    protected RankData(Parcel in) {
        this.nextLevel = in.readString();
        this.rankingDescribe = in.readString();
        this.rankingNum = in.readInt();
        this.rankingTitleName = in.readString();
    }

    /**
     * newArray only allocates an array of nulls; createFromParcel does the real reading.
     */
    public static final Creator<RankData> CREATOR = new Creator<RankData>() {
        @Override
        public RankData createFromParcel(Parcel source) {
            return new RankData(source);
        }

        @Override
        public RankData[] newArray(int size) {
            return new RankData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
