package com.milavan.wireless.sdk.map.location;

/**
 * Distances between two positions given in degrees.
 */
public class LatLngHelper {

    /** Equatorial radius of the earth in kilometres. */
    private static final double EARTH_RADIUS = 6378.137;

    private LatLngHelper() {
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Great-circle distance in kilometres between (lat1, lng1) and (lat2, lng2) (haversine).
     */
    public static double D_jw(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
