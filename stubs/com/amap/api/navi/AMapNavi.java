// Stand-in for the AMap navigation SDK's AMapNavi: with no routing engine, a route runs straight through the
// points it is given (start, way points, end), with its length; it is reported as calculated to the listeners
// on the main looper, and startNavi starts navigation on it (listeners hear of the start).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int emulatorSpeed;
    private AMapNaviPath path;
    private int routes;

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
        return calculate(from, wayPoints, to);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(null, wayPoints, to);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(Collections.singletonList(from), null, Collections.singletonList(to));
    }

    public boolean calculateWalkRoute(NaviLatLng to) { return calculate(null, null, Collections.singletonList(to)); }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) { return calculateWalkRoute(from, to); }

    public boolean calculateRideRoute(NaviLatLng to) { return calculateWalkRoute(to); }

    private boolean calculate(List<NaviLatLng> from, List<NaviLatLng> way, List<NaviLatLng> to) {
        final AMapNaviPath route = new AMapNaviPath(from, way, to);
        final int id = routes++;
        main.post(() -> {
            path = route;
            for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess(new int[]{id});
        });
        return true;
    }

    /** The route calculated last, or null before one is. */
    public AMapNaviPath getNaviPath() { return path; }

    /** Starts navigation on the calculated route; without one it can't start. */
    public boolean startNavi(final int naviType) {
        if (path == null) return false;
        main.post(() -> {
            for (AMapNaviListener l : listeners) l.onStartNavi(naviType);
        });
        return true;
    }

    public void stopNavi() { }

    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }
}
