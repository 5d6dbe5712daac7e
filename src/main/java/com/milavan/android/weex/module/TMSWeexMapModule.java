/*
 * Adds location, route planning and distance methods to WXMapModule for Weex pages. Location
 * updates come from the shared LocationManager. One-shot listeners unregister themselves after
 * their first update. Keep-alive listeners stay registered and are tracked in mLocationListeners;
 * they are released by stopLocation, by activity destroy, or when an update arrives after the Weex
 * instance is destroyed. AMap objects are written to JSON text with the shared Jackson mapper and
 * reparsed by fastjson, so JS receives plain objects. Route searches run asynchronously and answer
 * through a per-call OnRouteSearchListener.
 */
package com.milavan.android.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.milavan.android.weex.amap.ext.util.PointUtils;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.wireless.sdk.map.LocationManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TMSWeexMapModule extends WXMapModule {

    /**
     * Omits empty values, tolerates unknown properties and beans with no properties, and uses
     * lowerCamelCase names; being static, it is also usable from the static route listener.
     */
    private static ObjectMapper mObjectMapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_EMPTY).disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).disable
        (SerializationFeature.FAIL_ON_EMPTY_BEANS).setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE);

    private RouteSearch mRouteSearch;
    /**
     * Holds only keep-alive listeners from startLocation; one-shot listeners are never added, so
     * stopLocation cannot reach them.
     */
    private List<LocationListener> mLocationListeners = new ArrayList<LocationListener>();

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregistering here stops LocationManager from calling back into a page whose activity is
        // gone.
        removeAllLocationListeners();
    }

    private synchronized RouteSearch getRouteSearch() {
        if (mRouteSearch == null) {
            mRouteSearch = new RouteSearch(mWXSDKInstance.getContext().getApplicationContext());
        }
        return mRouteSearch;
    }

    @JSMethod
    public void location(final JSCallback callback) {
        LocationManager.getInstance().registerLocationListener(mWXSDKInstance.getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean success, AMapLocation location) {
                // Unregistering first keeps this a single-shot request even if more updates
                // follow.
                LocationManager.getInstance().unRegisterLocationListener(this);
                // success comes from LocationManager; a null location leaves out the "location"
                // key but still answers.
                Map<String, Object> result = CallbackUtils.buildResultMap(success, null);
                if (location != null) {
                    try {
                        result.put("location", JSON.parseObject(mObjectMapper.writeValueAsString(location)));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
                callback.invoke(result);
            }
        });
    }

    @JSMethod
    public void startLocation(JSONObject args, JSCallback callback) {
        // Without a callback nothing is registered, since there would be nobody to report to.
        if (callback == null) {
            return;
        }

        // Defaults give a one-shot, untagged request; if reading args throws, whatever was read
        // before the exception is kept.
        boolean keepAlive = false;
        String tag = null;
        if (args != null) {
            try {
                if (args.containsKey("keepAlive")) {
                    keepAlive = args.getBooleanValue("keepAlive");
                }

                if (args.containsKey("tag")) {
                    tag = args.getString("tag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LocationListener listener = new LocationListener(keepAlive, callback, tag);
        // Only keep-alive listeners are tracked; one-shot ones are removed only by their own first
        // update.
        if (keepAlive) {
            mLocationListeners.add(listener);
        }
        LocationManager.getInstance().registerLocationListener(mWXSDKInstance.getContext(), listener);
    }

    @JSMethod
    public void stopLocation(JSONObject args, JSCallback callback) {
        // A call with no args is answered as a failure and stops nothing.
        if (args == null) {
            if (callback != null) {
                callback.invoke(CallbackUtils.buildResultMap(false, null));
            }
        } else {
            boolean success  = true;
            String tag = null;
            if (args.containsKey("tag")) {
                tag = args.getString("tag");
            }

            // No tag, or a null tag value, stops every keep-alive listener and reports success
            // even if none were running.
            if (tag == null) {
                removeAllLocationListeners();
            } else {
                // Matches are copied out first because removeLocationListener removes from
                // mLocationListeners, and removing while iterating that list would throw
                // ConcurrentModificationException.
                List<LocationListener> listeners = new ArrayList<>();
                for (LocationListener listener : mLocationListeners) {
                    if (tag.equals(listener.getTag())) {
                        listeners.add(listener);
                    }
                }
                if (listeners.size() > 0) {
                    for (LocationListener listener : listeners) {
                        removeLocationListener(listener);
                    }
                } else {
                    // A tag that matches no tracked listener reports failure, for example
                    // stopLocation({tag:"a"}) when only "b" is running.
                    success = false;
                }
            }

            if (callback != null) {
                callback.invoke(CallbackUtils.buildResultMap(success, null));
            }
        }
    }

    /**
     * Removes the listener from both LocationManager and the tracking list; for a one-shot
     * listener, the list removal finds nothing.
     */
    private void removeLocationListener(LocationManager.onLocationListener listener) {
        if (listener != null) {
            LocationManager.getInstance().unRegisterLocationListener(listener);
            mLocationListeners.remove(listener);
        }
    }

    /**
     * Each tracked listener is unregistered before the list is cleared. The loop must not call
     * removeLocationListener, which would edit the list during iteration.
     */
    private void removeAllLocationListeners() {
        for (LocationManager.onLocationListener listener : mLocationListeners) {
            LocationManager.getInstance().unRegisterLocationListener(listener);
        }
        mLocationListeners.clear();
    }

    @JSMethod
    public void lastLocation(JSCallback callback) {
        AMapLocation mapLocation = LocationManager.getInstance().getLastLocation();
        // success is true exactly when getLastLocation returns a location, and the reply is sent
        // at once without any listener.
        Map<String, Object> resultMap = CallbackUtils.buildResultMap(mapLocation != null, null);
        if (mapLocation != null) {
            try {
                resultMap.put("location", JSON.parseObject(mObjectMapper.writeValueAsString(mapLocation)));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        callback.invoke(resultMap);
    }

    /**
     * 路径规划
     *
     * @param args     路径规划的参数
     *                 {
     *                 startPoint: {lat: xxx,lng: xxx}, //必须
     *                 endPoint: {lat: xxx,lng: xxx},  //必须
     *                 routeType: 4 //1 公交，2 驾车，3 步行，4 骑行，默认 4
     *                 ------- 以下仅当routeType为1时使用------
     *                 mode: 0/1, //公交模式，默认 0
     *                 nightFlag: 0/1,  // 公交夜间模式，默认 0
     *                 city: cityName,
     *                 ---------以下仅当routeType为2时使用----------
     *                 mode: 0/1/2/3,  // 驾车模式，默认 0
     *                 passedByPoints: [{lat:xx, lng:xx}], // 途经点
     *                 avoidpolygons: [[{lat:xx, lng:xx}]],// 避让区域
     *                 avoidRoad: avoidRoadName    // 避让道路
     *                 }
     * @param callback 回调
     */
    @JSMethod
    public void routeSearch(JSONObject args, final JSCallback callback) {
        try {
            // A missing startPoint or endPoint, or a missing coordinate, throws, and the catch
            // below answers it as a failure.
            JSONObject startObj = args.getJSONObject("startPoint");
            LatLonPoint startPoint = new LatLonPoint(startObj.getDouble("lat"), startObj.getDouble("lng"));
            JSONObject endObj = args.getJSONObject("endPoint");
            LatLonPoint endPoint = new LatLonPoint(endObj.getDouble("lat"), endObj.getDouble("lng"));
            // An absent routeType means riding (4); values other than 1 to 4 start no search, so
            // the callback is never answered.
            int routeType = args.containsKey("routeType") ? args.getInteger("routeType") : 4;
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch routeSearch = new RouteSearch(mWXSDKInstance.getContext().getApplicationContext());
            // A RouteSearch holds one listener, so each call uses its own instance with a listener
            // bound to this call's callback.
            routeSearch.setRouteSearchListener(new OnRouteSearchListener(callback));
            if (1 == routeType) {
                int mode = args.containsKey("mode") ? args.getInteger("mode") : 0;
                int nightFlag = args.containsKey("nightFlag") ? args.getInteger("nightFlag") : 0;
                // city is null when the key is absent.
                String city = args.getString("city");
                RouteSearch.BusRouteQuery routeQuery = new RouteSearch.BusRouteQuery(fromAndTo, mode, city, nightFlag);
                routeSearch.calculateBusRouteAsyn(routeQuery);
            } else if (2 == routeType) {
                int mode = args.containsKey("mode") ? args.getInteger("mode") : 0;
                JSONArray passedPoints = args.getJSONArray("passedByPoints");
                List<LatLonPoint> passedByPoints = PointUtils.buildLatLonPointList(passedPoints);
                List<List<LatLonPoint>> avoidPolygons = new ArrayList<>();
                // For driving, avoidpolygons must be present, though an empty array is fine; when
                // it is absent, size() throws and the request fails through the catch. Each inner
                // array is one polygon.
                JSONArray avoidpolygons = args.getJSONArray("avoidpolygons");
                for (int i = 0; i < avoidpolygons.size(); i++) {
                    JSONArray points = avoidpolygons.getJSONArray(i);
                    avoidPolygons.add(PointUtils.buildLatLonPointList(points));
                }
                String avoidRoad = args.getString("avoidRoad");
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, mode, passedByPoints, avoidPolygons, avoidRoad);
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
            } else if (3 == routeType) {
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
            } else if (4 == routeType) {
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(CallbackUtils.buildResultMap(false, null));
        }
    }

    @JSMethod
    public void calculateLineDistance(JSONObject startPoint, JSONObject endPoint, JSCallback callback) {
        // Missing points yield -1 instead of a distance, which JS can treat as an error marker.
        if (startPoint == null || endPoint == null) {
            callback.invoke(-1);
            return;
        }
        // These keys are "latitude" and "longitude", unlike the "lat" and "lng" keys that
        // routeSearch reads.
        LatLng start = new LatLng(startPoint.getDouble("latitude"), startPoint.getDouble("longitude"));
        LatLng end = new LatLng(endPoint.getDouble("latitude"), endPoint.getDouble("longitude"));
        float distance = AMapUtils.calculateLineDistance(start, end);
        if (callback != null) {
            callback.invoke(distance);
        }
    }

    /**
     * Static, so it keeps only the callback and no reference to the module; all four route types
     * share one reply format.
     */
    private static class OnRouteSearchListener implements RouteSearch.OnRouteSearchListener {

        private JSCallback mCallback;

        public OnRouteSearchListener(JSCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
            doCallback(busRouteResult, errorCode);
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
            doCallback(driveRouteResult, errorCode);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            doCallback(walkRouteResult, errorCode);
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
            doCallback(rideRouteResult, errorCode);
        }

        private void doCallback(Object routeResult, int errorCode) {
            if (mCallback != null) {
                // success is always true here; errorCode carries the search's result code and is
                // what JS must check. If serialization fails, the reply has no routeData.
                Map<String, Object> map = CallbackUtils.buildResultMap(true, null);
                try {
                    map.put("routeData", JSON.parseObject(mObjectMapper.writeValueAsString(routeResult)));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                map.put("errorCode", errorCode);
                mCallback.invoke(map);
            }
        }
    }

    /**
     * An inner class, so it can read mWXSDKInstance and remove itself from the module's tracking
     * list.
     */
    private class LocationListener implements LocationManager.onLocationListener {

        private boolean mKeepAlive;
        private JSCallback mCallback;
        private String mTag;

        public String getTag() {
            return mTag;
        }

        public LocationListener(boolean keepAlive, JSCallback callback, String tag) {
            mKeepAlive = keepAlive;
            mCallback = callback;
            mTag = tag;
        }

        @Override
        public void onLocationChanged(boolean success, AMapLocation location) {
            // An update that arrives after the Weex instance is destroyed releases this listener
            // and every tracked one, and sends nothing.
            if (mWXSDKInstance.isDestroy()) {
                removeLocationListener(this);
                removeAllLocationListeners();
            } else {
                Map<String, Object> resultMap = CallbackUtils.buildResultMap(success, null);
                if (location != null) {
                    try {
                        resultMap.put("location", JSON.parseObject(mObjectMapper.writeValueAsString(location)));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
                // Keep-alive listeners answer every update on the same callback; one-shot
                // listeners unregister before their single reply.
                if (mKeepAlive) {
                    mCallback.invokeAndKeepAlive(resultMap);
                } else {
                    removeLocationListener(this);
                    mCallback.invoke(resultMap);
                }
            }
        }
    }
}
