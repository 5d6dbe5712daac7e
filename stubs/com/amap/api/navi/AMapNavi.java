// Stand-in for the AMap navigation SDK's AMapNavi: with no navigation engine, no route is calculated; every
// calculation is accepted and then reported as failed to the listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Failure code the SDK gives when routing could not be done (no network / engine). */
    private static final int CALC_FAILURE_NETWORK = 2;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int emulatorSpeed;

    private AMapNavi() { }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return fail();
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) { return fail(); }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) { return fail(); }

    public boolean calculateWalkRoute(NaviLatLng to) { return fail(); }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) { return fail(); }

    public boolean calculateRideRoute(NaviLatLng to) { return fail(); }

    private boolean fail() {
        main.post(() -> {
            for (AMapNaviListener l : listeners) l.onCalculateRouteFailure(CALC_FAILURE_NETWORK);
        });
        return true;
    }

    /** There is never a calculated path. */
    public AMapNaviPath getNaviPath() { return null; }

    /** Without a calculated path navigation can't start. */
    public boolean startNavi(int naviType) { return false; }

    public void stopNavi() { }

    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }
}
