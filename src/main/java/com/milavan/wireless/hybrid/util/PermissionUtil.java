/*
 * Static checks for location and contacts permission, plus a helper that opens the system
 * location-source settings. Location counts only when the GPS provider is on and fine-location
 * permission is granted. Exceptions in any check or in the launch are swallowed, so a failed check
 * reports false and a failed launch does nothing.
 */
package com.milavan.wireless.hybrid.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {


    public static boolean isLocationPermission(Context context) {

        // 定位服务是否开启
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean canGetLocation = false;

        // Only GPS is checked; with GPS off the permission check is skipped and the result is
        // false.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            canGetLocation = true;
        }

        boolean isPermission = false;
        if (canGetLocation){
            try {
                // From API 23 the runtime permission is checked, and from 18 to 22 the check goes
                // to CNManifest.Permission. Below 18 the result stays false.
                if(Build.VERSION.SDK_INT>=23){
                    isPermission =  ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED;
                }else if(Build.VERSION.SDK_INT>=18) {
                    isPermission = CNManifest.Permission.isPermissionGranted(context,
                            new String[] {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            });
                }

            } catch (Exception e) {
            }

        }

        return isPermission;
    }

    public static boolean isContactPermission(Context context) {

        boolean isPermission = false;
        // Any exception during the check leaves the result false.
        try {
            isPermission =  ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {

        }


        return isPermission;
    }

    /**
     * 跳转到定位服务设置页面
     */
    public static void  jumpToLocationSettingPage(Activity  activity) {
        if (activity== null){
            return;
        }
        try {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(myIntent);
        } catch (Exception e) {
        }
    }


}
