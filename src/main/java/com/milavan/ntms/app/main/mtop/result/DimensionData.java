/*
 * Bundles a list of Dimension entries with a list of strings so both travel in one Parcel. The
 * typed list is written through Dimension's own writeToParcel and rebuilt through
 * Dimension.CREATOR, so this format depends on Dimension keeping its write and read order in step.
 */
package com.milavan.ntms.app.main.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DimensionData implements Parcelable {
    public List<Dimension> dimensionList;

    public List<Dimension> getDimensionList() {
        return dimensionList;
    }

    public void setDimensionList(List<Dimension> dimensionList) {
        this.dimensionList = dimensionList;
    }

    public List<String> getRateContentTop() {
        return rateContentTop;
    }

    public void setRateContentTop(List<String> rateContentTop) {
        this.rateContentTop = rateContentTop;
    }

    public List<String> rateContentTop;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entry list goes first and the strings second, and the Parcel constructor reads them
        // in that order; a null list is written as a marker and comes back as null.
        dest.writeTypedList(this.dimensionList);
        dest.writeStringList(this.rateContentTop);
    }

    public DimensionData() {
    }

    protected DimensionData(Parcel in) {
        this.dimensionList = in.createTypedArrayList(Dimension.CREATOR);
        this.rateContentTop = in.createStringArrayList();
    }

    public static final Parcelable.Creator<DimensionData> CREATOR = new Parcelable.Creator<DimensionData>() {
        @Override
        public DimensionData createFromParcel(Parcel source) {
            return new DimensionData(source);
        }

        @Override
        public DimensionData[] newArray(int size) {
            return new DimensionData[size];
        }
    };
}
