/*
 * Plain mutable holder of one fix: every field has a getter and setter and nothing is checked.
 * Locus.onLocation fills one from each client fix through LocationUtils, keeps it as the last fix
 * only when success is true, and converts it to a LocationRecord when it becomes a track point;
 * the intercept listener sees the same object before that conversion.
 */
package com.milavan.wireless.locus;

/** A location fix as Locus keeps it. lm is the locating mode (1 GPS, 2 cell, 3 wifi, ...), cs the coordinate system. */
public class SimpleLocation {

    /**
     * False by default, so a new instance, which Locus uses for an event reported before any fix,
     * counts as a failed fix.
     */
    private boolean success;
    private int cs;
    private int lm;
    private int satellites;
    /**
     * Error code and info describe why a fix failed; Locus carries them on the object without
     * checking them.
     */
    private int errorCode;
    private String errorInfo;
    /**
     * A long here; LocationRecord keeps its time as a Date.
     */
    private long time;
    /**
     * Latitude and longitude are what Locus's repetition filter compares, after conversion, by
     * exact equality with the previous point.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float bearing;
    private float accuracy;
    /**
     * Address fields: LocationManager asks the client for an address only when LocationParams'
     * need-address flag was set at startTrack; otherwise they start null.
     */
    private String poiName;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String adCode;
    private String cityCode;
    private String provider;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getCs() { return cs; }
    public void setCs(int cs) { this.cs = cs; }
    public int getLm() { return lm; }
    public void setLm(int lm) { this.lm = lm; }
    public int getSatellites() { return satellites; }
    public void setSatellites(int satellites) { this.satellites = satellites; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
}
