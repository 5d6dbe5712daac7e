/*
 * Sends one analytics location event per activity class and selected distribution center for the
 * life of the process. track(Activity) builds a key from the activity's simple class name and the
 * center id, and skips keys already recorded. For a new key it registers a one-shot location
 * listener. When a location arrives, the private track sends an event_location hit with
 * coordinates, region names, center info and the user properties from appendExts. The key list is
 * static and never cleared.
 */
package com.milavan.android.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.wireless.sdk.map.LocationManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationTrackHelper {

    private static final String TAG = "LocationTrackHelper";

    /**
     * A key is added before any location arrives. A null location therefore still counts as
     * tracked, and that page is not retried.
     */
    private static List<String> sTrackedList = new ArrayList<>();

    public static void track(Activity activity) {
        if (activity == null) return;

        try {
            DistCenter distCenter = UserManager.getSelectDistCenter();
            if (distCenter == null) {
                Dlog.w(TAG, "not have distCenter info, return");
                return;
            }

            final long distCenterId = distCenter.getId();
            final String distCenterName = distCenter.getName();

            // Example: MainActivity with center id 42 gives the key MainActivity42.
            final String pageName = activity.getClass().getSimpleName() + distCenterId;

            if (sTrackedList.contains(pageName)) {
                Dlog.w(TAG, "has tracked, return ,  pageName --> " + pageName + " " + distCenterId);
                return;
            }
            Dlog.d(TAG, "start track ,  pageName --> " + pageName);
            sTrackedList.add(pageName);

            LocationManager.getInstance().registerLocationListener(activity, new LocationManager.onLocationListener() {
                @Override
                public void onLocationChanged(boolean success, AMapLocation location) {
                    // The listener unregisters on its first callback, whether it succeeded or not,
                    // so each track call uses at most one location.
                    LocationManager.getInstance().unRegisterLocationListener(this);
                    // The success flag is not checked; only a null location is skipped.
                    if (location != null) {
                        Dlog.d(TAG, " amapLocation --> " + location.getLatitude() + " , " + location.getLongitude() + " distCenterId --> " + distCenterId + " distCenterName --> " + distCenterName);
                        try {
                            track(location, distCenterId, distCenterName);
                        } catch (Exception e) {
                            // tracking failures are ignored
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void track(@NonNull AMapLocation location, long distCenterId, String distCenterName) {
        UTHitBuilders.UTCustomHitBuilder builder =
                new UTHitBuilders.UTCustomHitBuilder("event_location");
        builder.setProperty("latitude", String.valueOf(location.getLatitude()));
        builder.setProperty("longitude", String.valueOf(location.getLongitude()));
        builder.setProperty("distCenterId", String.valueOf(distCenterId));
        // String.valueOf turns a null name or region into the text "null" rather than leaving the
        // property out.
        builder.setProperty("distCenterName", String.valueOf(distCenterName));
        builder.setProperty("province", String.valueOf(location.getProvince()));
        builder.setProperty("city", String.valueOf(location.getCity()));
        builder.setProperty("district", String.valueOf(location.getDistrict()));
        builder.setProperties(LocationTrackHelper.appendExts());

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * userInfo is added only when non-empty, and cpCode only when user data and its user info both
     * exist. userId is always added.
     */
    private static Map<String, String> appendExts() {
        Map<String, String> properties = new HashMap<>();
        if (!TextUtils.isEmpty(UserManager.getLoginUserInfo())) {
            properties.put("userInfo", UserManager.getLoginUserInfo());
        }
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            properties.put("cpCode", String.valueOf(userData.getUserInfo().getCpCode()));
        }
        properties.put("userId", String.valueOf(UserManager.getUserId()));
        return properties;
    }
}
