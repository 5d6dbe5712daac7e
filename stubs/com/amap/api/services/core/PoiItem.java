// Stand-in for the AMap search SDK's PoiItem: one point of interest of a search result.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    /**
     * There are no setters here, so these stay null and distance stays -1; the SDK's PoiItem has
     * setters that fill them.
     */
    private String provinceName;
    private String cityName;
    private String adName;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public String getProvinceName() { return provinceName; }

    public String getCityName() { return cityName; }

    public String getAdName() { return adName; }

    public int getDistance() { return distance; }
}
