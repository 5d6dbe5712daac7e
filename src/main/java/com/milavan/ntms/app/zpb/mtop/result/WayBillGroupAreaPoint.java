/*
 * A latitude/longitude pair that can be passed between Android components as a Parcelable.
 * writeToParcel writes lat and then lon as two doubles. CREATOR rebuilds a point through the
 * protected Parcel constructor, which reads the two values back in the same order.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a delivery area: latitude and longitude.
 */
public class WayBillGroupAreaPoint implements Parcelable {
    private double lat;
    private double lon;

    /**
     * Leaves both values at 0.0, so an unset point sits at latitude 0, longitude 0.
     */
    public WayBillGroupAreaPoint() {
    }

    /**
     * Latitude comes first. Passing longitude first would quietly swap the two coordinates.
     */
    public WayBillGroupAreaPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Returns 0 because the point holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel format: it must stay lat then lon to match the Parcel
     * constructor, or the two values come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    protected WayBillGroupAreaPoint(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR by name to unparcel the class. newArray sizes the
     * arrays used for parcelled collections of points.
     */
    public static final Creator<WayBillGroupAreaPoint> CREATOR = new Creator<WayBillGroupAreaPoint>() {
        @Override
        public WayBillGroupAreaPoint createFromParcel(Parcel source) {
            return new WayBillGroupAreaPoint(source);
        }

        @Override
        public WayBillGroupAreaPoint[] newArray(int size) {
            return new WayBillGroupAreaPoint[size];
        }
    };
}
