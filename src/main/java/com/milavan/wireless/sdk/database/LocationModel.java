/*
 * Plain bean for one stored position, with an empty constructor and one that sets every field,
 * which the LocationModelDao of DaoSession works with.
 */
package com.milavan.wireless.sdk.database;

/**
 * One collected position (latitude, longitude and the time it was stored), kept in
 * LOCATION_MODEL until it has been uploaded.
 */
public class LocationModel {

    /**
     * Boxed, unlike the other fields, so it can hold null.
     */
    private Long id;
    private double latitude;
    private double longitude;
    private long time;

    public LocationModel() {
    }

    /**
     * Arguments go in field order; latitude comes before longitude and both are doubles, so
     * swapping them still compiles.
     */
    public LocationModel(Long id, double latitude, double longitude, long time) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
