/*
 * Holds one tracked position as a row of the location_model table, mapped by the LiteOrm
 * annotations. The id is left to the database, so the fields a caller sets are only the five
 * measurements.
 */
package com.milavan.sdk.user.location;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One position kept while tracking: where (latitude, longitude), when (ms since 1970), how exact
 * (m) and how fast (m/s).
 */
@Table("location_model")
public class LocationModel {

    /**
     * The database assigns this key on insert, and neither constructor sets it, so a new instance
     * holds 0 before it is stored.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    private double latitude;
    private double longitude;
    private long time;
    private float accuracy;
    private float speed;

    public LocationModel() {
    }

    /**
     * Sets every stored field except the id and takes the values as given, with no range check on
     * latitude or longitude.
     */
    public LocationModel(double latitude, double longitude, long time, float accuracy, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.accuracy = accuracy;
        this.speed = speed;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }
}
