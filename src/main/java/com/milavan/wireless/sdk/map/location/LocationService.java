/*
 * Runs an AMap location client on behalf of bound clients and fans each result out to every
 * registered ILocationListener. A client binds through bindService, converts the binder to
 * ILocationManager, registers a listener and calls startLocation. Each result from the AMap client
 * passes through mAMapListener into dispatch, which broadcasts it over the RemoteCallbackList.
 * startLocation and stopLocation are synchronized on the service and share mClient. onUnbind and
 * onDestroy both stop the client, and onDestroy also kills the listener list.
 */
package com.milavan.wireless.sdk.map.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * A bound service that locates with AMap every given number of seconds (startLocation) and hands
 * each fix to its registered ILocationListeners. It stops locating when the last client unbinds.
 */
public class LocationService extends Service {

    /**
     * RemoteCallbackList keys listeners by their binder, so registering the same listener twice
     * keeps one entry. It also drops a listener by itself when that listener's process dies.
     */
    private final RemoteCallbackList<ILocationListener> mListeners = new RemoteCallbackList<>();
    /**
     * Written only inside the synchronized startLocation and stopLocation; null while not
     * locating.
     */
    private AMapLocationClient mClient;

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public static void bindService(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, LocationService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinding a connection that is not bound is ignored. */
    public static void unBindService(Context context, ServiceConnection connection) {
        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // that exception is swallowed here.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    private final ILocationManager.Stub mBinder = new ILocationManager.Stub() {
        @Override
        public void registerCallback(ILocationListener listener) {
            if (listener != null) {
                mListeners.register(listener);
            }
        }

        @Override
        public void unregisterCallback(ILocationListener listener) {
            if (listener != null) {
                mListeners.unregister(listener);
            }
        }

        @Override
        public void startLocation(int interval) {
            // Binder calls arrive on binder threads. Delegating to the synchronized method orders
            // them against stopLocation calls from onUnbind and onDestroy.
            LocationService.this.startLocation(interval);
        }
    };

    private final AMapLocationListener mAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location or any nonzero error code counts as failure. In that case listeners
            // still get a call, with a null entity.
            boolean success = location != null && location.getErrorCode() == 0;
            LocationEntity entity = null;
            if (success) {
                entity = new LocationEntity();
                // Coordinates become decimal text, for example 31.23 gives "31.23".
                entity.latitude = String.valueOf(location.getLatitude());
                entity.longitude = String.valueOf(location.getLongitude());
                entity.time = location.getTime();
                entity.address = location.getAddress();
            }
            dispatch(success, entity);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls onUnbind once every client has unbound, so locating stops when the last
        // connection goes away.
        stopLocation();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopLocation();
        // kill unregisters every listener and makes later register calls fail, so it must come
        // after the last use of the list.
        mListeners.kill();
        super.onDestroy();
    }

    /** (Re)starts locating, one fix every interval seconds. */
    private synchronized void startLocation(int interval) {
        // Stopping first means a second startLocation replaces the running client instead of
        // leaving two running. Because the lock is reentrant, the nested synchronized call does
        // not deadlock.
        stopLocation();
        try {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is in seconds, floored at 1 and converted to milliseconds as a long.
            // For example, 5 gives 5000 ms, and 0 or -3 gives 1000 ms.
            option.setInterval(Math.max(1, interval) * 1000L);
            option.setNeedAddress(true);
            mClient = new AMapLocationClient(getApplicationContext());
            mClient.setLocationOption(option);
            mClient.setLocationListener(mAMapListener);
            mClient.startLocation();
        } catch (Throwable e) {
            mClient = null;
            dispatch(false, null);
        }
    }

    private synchronized void stopLocation() {
        if (mClient != null) {
            try {
                // Errors while stopping are ignored. mClient is cleared regardless, so the next
                // start builds a fresh client.
                mClient.stopLocation();
                mClient.onDestroy();
            } catch (Throwable ignored) {
            }
            mClient = null;
        }
    }

    void dispatch(boolean success, LocationEntity entity) {
        // beginBroadcast must be paired with finishBroadcast and cannot be nested. Locking on
        // mListeners keeps the AMap callback and the startLocation failure path from broadcasting
        // at the same time. The finally block still finishes the broadcast if a listener call
        // throws a runtime exception.
        synchronized (mListeners) {
            int n = mListeners.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    try {
                        mListeners.getBroadcastItem(i).onLocationMessage(success, entity);
                    } catch (RemoteException e) {
                        // the listener's process is gone; RemoteCallbackList drops it
                    }
                }
            } finally {
                mListeners.finishBroadcast();
            }
        }
    }
}
