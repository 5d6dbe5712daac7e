/*
 * Keeps one shared geofence client, registers polygon fences with it under a caller-chosen custom
 * id, and records each id in geoMap and idList. The constructor ties the client to the receiver's
 * broadcast action, so fence transitions arrive as broadcasts; the listener gets only the
 * create-finished callback. addGeoFence and clearGeoFence update the client and both local records
 * together. idList is handed out live and is also pruned by LocationGeofenceReceiver.
 */
package com.milavan.ntms.app.main.geofence;

import android.content.Context;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocationGeofenceManager {
    private static LocationGeofenceManager instance;

    private Context context;

    private GeoFenceClient geoClient;

    /**
     * Maps each custom id to the points of the fence added under it; adding the same id again
     * replaces the stored points.
     */
    private Map<String, List<DPoint>> geoMap = new HashMap<>();

    /**
     * Holds ids in the order they were added, and an id added twice appears twice. The receiver
     * removes one occurrence per fence event, so an id stays listed only until its first event.
     */
    private List<String> idList = new LinkedList<>();

    private static final String TAG = "LocationGeofenceManager";

    //实例化地理围栏监听
    private GeoFenceListener onGeoFenceListener = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {

        }
    };

    /**
     * Creates the instance on the first call and returns it afterwards; later calls ignore their
     * context, so the first context is the one kept.
     */
    public static LocationGeofenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationGeofenceManager.class) {
                instance = new LocationGeofenceManager(context);
            }
        }
        return instance;
    }

    /**
     * Returns the field itself, not a copy, so removals made by the receiver change this manager's
     * state.
     */
    public List<String> getIdList() {
        return idList;
    }

    public LocationGeofenceManager(Context context) {
        this.context = context;
        //初始化地理围栏
        geoClient = new GeoFenceClient(context);
        //设置地理围栏的触发行为：进入、离开、停留
        geoClient.setActivateAction(7);
        geoClient.setGeoFenceListener(onGeoFenceListener);
        //创建pendingIntent
        geoClient.createPendingIntent(LocationGeofenceReceiver.GEOFENCE_BROADCAST_ACTION);

    }


    /**
     * 添加地址围栏
     * @param points
     * @param customId
     */
    public void addGeoFence(List<DPoint> points, String customId) {
        // The fence goes to the client first and is then recorded; creation results come back
        // through onGeoFenceListener, which leaves geoMap and idList unchanged.
        geoClient.addGeoFence(points, customId);
        geoMap.put(customId, points);
        idList.add(customId);
    }

    /**
     * 移除所有围栏
     */
    public void clearGeoFence() {
        geoClient.removeGeoFence();
        // Both geoMap and idList are emptied here.
        geoMap.clear();
        idList.clear();
    }
}
