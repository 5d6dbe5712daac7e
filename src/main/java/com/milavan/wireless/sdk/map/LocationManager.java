package com.milavan.wireless.sdk.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One AMap location client shared by the screens: it runs while at least one listener is
 * registered and stops with the last one. Each fix goes to every listener (success means AMap's
 * error code 0); the last good fix is kept.
 */
public class LocationManager {

    public interface onLocationListener {
        void onLocationChanged(boolean success, AMapLocation location);
    }

    private static final long INTERVAL_MS = 2000;

    private static class Holder {
        static final LocationManager INSTANCE = new LocationManager();
    }

    private final List<onLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private AMapLocationClient mClient;
    private volatile AMapLocation mLastLocation;

    private final AMapLocationListener mAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            dispatch(location);
        }
    };

    public static LocationManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Adds the listener (once) and starts locating. */
    public synchronized void registerLocationListener(Context context, onLocationListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mClient == null) {
            try {
                mClient = new AMapLocationClient(context.getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setInterval(INTERVAL_MS);
                option.setNeedAddress(true);
                mClient.setLocationOption(option);
                mClient.setLocationListener(mAMapListener);
                mClient.startLocation();
            } catch (Throwable e) {
                mClient = null;
                mListeners.remove(listener);
                listener.onLocationChanged(false, null);
            }
        }
    }

    /** Removes the listener; locating stops with the last one. */
    public synchronized void unRegisterLocationListener(onLocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mClient != null) {
            try {
                mClient.stopLocation();
                mClient.onDestroy();
            } catch (Throwable ignored) {
            }
            mClient = null;
        }
    }

    public boolean isListenerExist(onLocationListener listener) {
        return mListeners.contains(listener);
    }

    public List<onLocationListener> getLocationListeners() {
        return new ArrayList<>(mListeners);
    }

    /** The last good fix, or null. */
    public AMapLocation getLastLocation() {
        return mLastLocation;
    }

    /** Hands a fix to every listener; a good one becomes the last location. */
    void dispatch(AMapLocation location) {
        boolean success = location != null && location.getErrorCode() == 0;
        if (success) {
            mLastLocation = location;
        }
        for (onLocationListener l : mListeners) {
            l.onLocationChanged(success, location);
        }
    }
}
