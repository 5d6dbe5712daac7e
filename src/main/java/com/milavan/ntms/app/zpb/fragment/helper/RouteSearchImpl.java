/*
 * Bridges the map SDK's asynchronous route search to listeners registered through the Umbra
 * bridge. One lazily created instance owns a RouteSearch client and registers itself as that
 * client's result listener. start saves the caller's key and requests a drive route. Each result
 * callback logs the result and forwards it to a listener found first through the base stub and
 * then by the saved key. A result is dropped when no listener implementing OnRouteSearchListener
 * is found.
 */
package com.milavan.ntms.app.zpb.fragment.helper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.util.List;

public class RouteSearchImpl extends UmbraAsynStub implements RouteSearch.OnRouteSearchListener {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static RouteSearchImpl impl;
    private RouteSearch routeSearch;
    private String mKey;

    private RouteSearchImpl() {
        // No listener is handed to the base stub here, which is why callbacks fall back to the key
        // saved by start.
        super(null);
        routeSearch = new RouteSearch(XCommonManager.getContext());
        routeSearch.setRouteSearchListener(this);
    }

    public static RouteSearchImpl getInstance() {

        if (impl == null) {
            impl = new RouteSearchImpl();
        }
        return impl;
    }

    public void start(RouteSearch.FromAndTo fromAndto, List<LatLonPoint> passedByPoints, IUmbraListener umbraListener) {
        try {
            // Each call replaces the key, so the key-based lookup forwards results to the listener
            // of the most recent start.
            mKey = umbraListener.getUmbraKey();
            // Uses mode 0 with the given waypoints, no avoid polygons and an empty avoid-road
            // string. Exceptions from the key lookup or the request are printed and not rethrown.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndto, 0,
                    passedByPoints, null, "");
            routeSearch.calculateDriveRouteAsyn(query);//开始算路
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RouteSearch.OnRouteSearchListener getRouterSearchListener() {
        IUmbraListener listener = getUmbraListener();
        // 取不到时按 key 查找
        if (listener == null) {
            listener = UmbraManager.getUmbraListener(mKey);
        }

        // Returns null when no listener is found or the one found does not implement
        // OnRouteSearchListener, so each callback checks for null before forwarding.
        if (listener != null && listener instanceof RouteSearch.OnRouteSearchListener) {
            return (RouteSearch.OnRouteSearchListener) listener;
        }

        return null;
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {
        Dlog.e("RouteSearchImpl", "onBusRouteSearched");
        RouteSearch.OnRouteSearchListener listener = getRouterSearchListener();
        if (listener != null) {
            listener.onBusRouteSearched(busRouteResult, code);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
        Dlog.e("RouteSearchImpl", "onDriveRouteSearched");
        RouteSearch.OnRouteSearchListener listener = getRouterSearchListener();
        if (listener != null) {
            listener.onDriveRouteSearched(driveRouteResult, code);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int code) {
        Dlog.e("RouteSearchImpl", "onWalkRouteSearched");
        RouteSearch.OnRouteSearchListener listener = getRouterSearchListener();
        if (listener != null) {
            listener.onWalkRouteSearched(walkRouteResult, code);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {
        Dlog.e("RouteSearchImpl", "onRideRouteSearched");
        RouteSearch.OnRouteSearchListener listener = getRouterSearchListener();
        if (listener != null) {
            listener.onRideRouteSearched(rideRouteResult, code);
        }
    }
}
