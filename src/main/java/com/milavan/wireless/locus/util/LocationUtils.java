/*
 * Helpers for the device location settings and for copying location fixes between the map SDK's
 * AMapLocation, the library's SimpleLocation and the stored LocationRecord. A fix from the SDK is
 * first turned into a SimpleLocation, whose lm field carries a small numeric location mode, and
 * that object can then be written into a LocationRecord for storage. Both converters fill a
 * passed-in target when one is given and create a new one on null, so callers may reuse objects.
 */
package com.milavan.wireless.locus.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.location.store.LocationRecord;

import java.util.Date;

/**
 * Description:定位工具类
 * Locate utils
 */
public class LocationUtils {

    public static final String TAG = "LocationUtils";

    /**
     * Reports true when either the GPS or the network provider is enabled; a null context gives
     * false.
     */
    public static boolean isLocateEnabled(Context context){
        if (context == null) {
            return false;
        }
        boolean gps=true;
        boolean network=true;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps||network;
    }

    public static void gotoLocationSetting(Context context) {
        if (context == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context such
        // as the application.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    /**
     * Returns 1 when GPS is enabled, even if network is also on. Returns 2 when only network is
     * enabled. Returns 4 when neither is enabled or when any exception occurs, including a null
     * context.
     */
    public static final int getLocationMode(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps) {
                return 1;
            } else if (network) {
                return 2;
            }
            return 4;
        } catch (Exception e) {

        }
        return 4;
    }

    /**
     * Copies a SimpleLocation into record, overwriting its fields. suc is true only for error code
     * 0, and cs is always set to 1.
     */
    public static LocationRecord toLocationFromSimpleLocation(SimpleLocation simpleLocation, LocationRecord record) {
        if (record == null) {
            record = new LocationRecord();
        }

        if (simpleLocation.getErrorCode() == 0) {
            record.setSuc(true);
        } else {
            record.setSuc(false);
        }

        record.setCs(1);
        record.setLi(simpleLocation.getLm());
        record.setEc(simpleLocation.getErrorCode());
        record.setEr(simpleLocation.getErrorInfo());
        // A non-positive time, e.g. 0, is treated as missing, so the current time is stored
        // instead.
        if (simpleLocation.getTime() > 0) {
            record.setTime(new Date(simpleLocation.getTime()));
        } else {
            record.setTime(new Date());
        }

        record.setLat(simpleLocation.getLatitude());
        record.setLon(simpleLocation.getLongitude());
        record.setSp(simpleLocation.getSpeed());
        record.setBe(simpleLocation.getBearing());
        record.setAc(simpleLocation.getAccuracy());
        // Satellites are written only when positive, so a reused record keeps its earlier count
        // when the fix reports 0.
        if (simpleLocation.getSatellites() > 0) {
            record.setSa(simpleLocation.getSatellites());
        }
        return record;
    }

    /**
     * Copies an AMapLocation into simpleLocation. success mirrors error code 0, cs is fixed at 1,
     * and lm ends up set by the location type mapping below.
     */
    public static SimpleLocation toSimpleLocationFromLocation(AMapLocation location, SimpleLocation simpleLocation) {
        if (simpleLocation == null) {
            simpleLocation = new SimpleLocation();
        }

        if (location.getErrorCode() == 0) {
            simpleLocation.setSuccess(true);
        } else {
            simpleLocation.setSuccess(false);
        }

        simpleLocation.setCs(1);
        simpleLocation.setLm(LocationUtils.getLocationMode(ApplicationUtil.getApplication()));

        simpleLocation.setSatellites(location.getSatellites());
        simpleLocation.setErrorCode(location.getErrorCode());
        simpleLocation.setErrorInfo(location.getErrorInfo());
        simpleLocation.setTime(location.getTime());
        simpleLocation.setLatitude(location.getLatitude());
        simpleLocation.setLongitude(location.getLongitude());
        simpleLocation.setAltitude(location.getAltitude());
        simpleLocation.setSpeed(location.getSpeed());
        simpleLocation.setBearing(location.getBearing());
        simpleLocation.setAccuracy(location.getAccuracy());
        simpleLocation.setPoiName(location.getPoiName());
        simpleLocation.setAddress(location.getAddress());

        simpleLocation.setCountry(location.getCountry());
        simpleLocation.setProvince(location.getProvince());
        simpleLocation.setCity(location.getCity());
        simpleLocation.setDistrict(location.getDistrict());
        simpleLocation.setStreet(location.getStreet());
        simpleLocation.setAdCode(location.getAdCode());
        simpleLocation.setCityCode(location.getCityCode());
        simpleLocation.setProvider(location.getProvider());
        // 将高德定位类型映射为本地定位方式
        if (location.getLocationType() == 1) {
            simpleLocation.setLm(1);
        } else if (location.getLocationType() == 6) {
            simpleLocation.setLm(2);
        } else if (location.getLocationType() == 5) {
            simpleLocation.setLm(3);
        } else if (location.getLocationType() == 2) {
            simpleLocation.setLm(5);
        } else if (location.getLocationType() == 4) {
            simpleLocation.setLm(6);
        } else if (location.getLocationType() == 7) {
            simpleLocation.setLm(7);
        } else if (location.getLocationType() == 8) {
            simpleLocation.setLm(8);
        } else if (location.getLocationType() == 9) {
            simpleLocation.setLm(9);
        } else {
            simpleLocation.setLm(4);
        }
        LogUtil.d(TAG, "LOCATION_TYPE:" + location.getLocationType());
        return simpleLocation;
    }


}
