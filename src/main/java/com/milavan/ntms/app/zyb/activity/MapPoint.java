/*
 * A plain holder for one map marker that can also travel in Intents and Bundles as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (lon, lat,
 * name, title, shopName). CREATOR is the static field Android looks up to rebuild the object.
 */
package com.milavan.ntms.app.zyb.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shop marker handed to the map screens: position, the number drawn on the icon (name), the
 * marker title and the shop name shown as snippet.
 */
public class MapPoint implements Parcelable {
    /**
     * Unset coordinates read 0.0, just like a real zero position.
     */
    private double lon;
    private double lat;
    private String name;
    private String title;
    private String shopName;

    /**
     * Used when a point is filled through setters, as MapActivity does.
     */
    public MapPoint() {
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both coordinates are doubles, so writing them in a different order than the constructor
        // reads them would swap longitude and latitude without any error.
        dest.writeDouble(this.lon);
        dest.writeDouble(this.lat);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.shopName);
    }

    protected MapPoint(Parcel in) {
        this.lon = in.readDouble();
        this.lat = in.readDouble();
        this.name = in.readString();
        this.title = in.readString();
        this.shopName = in.readString();
    }

    /**
     * Parcelable requires a public static field with exactly this name.
     */
    public static final Parcelable.Creator<MapPoint> CREATOR = new Parcelable.Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel source) {
            return new MapPoint(source);
        }

        @Override
        public MapPoint[] newArray(int size) {
            // The returned array holds only nulls until it is filled.
            return new MapPoint[size];
        }
    };
}
