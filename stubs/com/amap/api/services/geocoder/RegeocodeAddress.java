// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress;
    private String city;
    private String district;
    private String building;

    public String getFormatAddress() { return formatAddress; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getBuilding() { return building; }
}
