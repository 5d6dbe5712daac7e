/*
 * Plain holder for the shop-detail map row's name, address and coordinates. It does no checks, so
 * coordinates that were never set read 0.0 and strings read null.
 */
package com.milavan.ntms.app.zyb.model.shop;

/**
 * Shop-detail map row: the shop marker with name and address.
 */
public class ShopMapItem {
    private String name;
    private String address;
    private double lon;
    private double lat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
