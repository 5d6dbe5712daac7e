/*
 * Wraps one AMap client behind a process-wide instance. startLocation stores the listener and
 * setInterval stores the interval, and both rebuild the client from scratch with the current
 * interval and address flag; stopLocation tears it down. The client delivers fixes straight to the
 * stored listener, which for Locus is its sAMapListener.
 */
package com.milavan.wireless.locus.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/** Locus's own AMap client: locates every interval (seconds) while started, and hands each fix to Locus. */
public final class LocationManager {

    private static LocationManager sInstance;

    private final Context mContext;
    private AMapLocationClient mClient;
    private AMapLocationListener mListener;
    private long mInterval = 30;
    private boolean mNeedAddress;

    private LocationManager(Context context) {
        // Falls back to the given context only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; later ones are ignored.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManager(context);
        }
        return sInstance;
    }

    public synchronized void startLocation(AMapLocationListener listener) {
        mListener = listener;
        restart();
    }

    /** Changes the interval (seconds); starts locating again if it was stopped. */
    public synchronized void setInterval(long interval) {
        mInterval = interval;
        // Before any startLocation there is no listener, so this only records the interval.
        restart();
    }

    public synchronized void setNeedAddress(boolean needAddress) {
        // Takes effect only at the next restart.
        mNeedAddress = needAddress;
    }

    public synchronized long getInterval() {
        return mInterval;
    }

    public synchronized boolean isStarted() {
        // A restart whose client setup throws leaves this false.
        return mClient != null;
    }

    public synchronized void stopLocation() {
        if (mClient != null) {
            try {
                mClient.stopLocation();
                mClient.onDestroy();
            } catch (Throwable ignored) {
            }
            mClient = null;
        }
    }

    private void restart() {
        stopLocation();
        if (mListener == null) {
            return;
        }
        try {
            mClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is kept in seconds and the client takes milliseconds: 30 gives 30000.
            option.setInterval(mInterval * 1000L);
            option.setNeedAddress(mNeedAddress);
            mClient.setLocationOption(option);
            mClient.setLocationListener(mListener);
            mClient.startLocation();
        } catch (Throwable e) {
            mClient = null;
        }
    }

    /** A fix from the client (or handed in directly). */
    public void onLocation(AMapLocation location) {
        AMapLocationListener l = mListener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }
}
