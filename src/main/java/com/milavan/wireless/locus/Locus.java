/*
 * Keeps all tracking state in static fields and drives it from a few entry points. init picks the
 * application, the transfer watcher and the failure callback. startTrack has LocationManager feed
 * fixes through sAMapListener into onLocation, and reportEventParams adds event points. Both go
 * through addPoint into sPoints, and upload drains that list into one JSON document. init is meant
 * to run before startTrack, since without a watcher upload leaves the points where they are.
 */
package com.milavan.wireless.locus;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.transfer.ITransferCallback;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.transfer.TransferWatcherFactory;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;
import com.milavan.wireless.locus.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location tracking: while tracking, each fix (and each reported business event, with the last
 * fix) becomes a track point with the extend params; the intercept listener may change its
 * params or drop it. Points are kept (at most LocusParams' max, oldest dropped) and uploaded
 * through the transfer watcher every report interval, or at once for an event that asks so.
 */
public final class Locus {

    private static final String TAG = "Locus";

    private static LocusParams sParams = new LocusParams();
    private static String sSdk;
    private static ExtendParams sExtendParams;
    private static LocationParams sLocationParams;
    private static LocationInterceptListener sInterceptListener;
    private static volatile SimpleLocation sLastLocation;
    private static volatile boolean sTracking;
    /**
     * Zero at start, so the first stored fix uploads at once: now minus zero exceeds any report
     * interval.
     */
    private static long sLastUpload;
    /**
     * Guarded by synchronizing on the list itself; each entry maps "location" to a LocationRecord
     * and may add "extend", "eventId" and "event".
     */
    private static final List<Map<String, Object>> sPoints = new ArrayList<>();

    private static final AMapLocationListener sAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            onLocation(location);
        }
    };

    private Locus() {
    }

    public static void openLog(Context context) {
        LogUtil.setEnable(true);
    }

    public static void closeLog(Context context) {
        LogUtil.setEnable(false);
    }

    /**
     * Prefers the application context, and uses the given context only when it is an Application
     * itself; setLocationParams needs this application to change the interval while tracking.
     */
    public static synchronized void init(Context context, String sdk, LocusParams params) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ApplicationUtil.setApplication((Application) app);
        } else if (context instanceof Application) {
            ApplicationUtil.setApplication((Application) context);
        }
        sSdk = sdk;
        sParams = params == null ? new LocusParams() : params;
        // Replaces any earlier watcher and callback on each call; a failed upload is passed to the
        // intercept listener's onReportError.
        TransferObserver.getInstance().setWatcher(TransferWatcherFactory.createWatcher(sParams.getTransferType()));
        TransferObserver.getInstance().setCallback(new ITransferCallback() {
            @Override
            public void onSuccess(String scene, String userId, String url) {
                LogUtil.d(TAG, "upload ok " + scene);
            }

            @Override
            public void onFail(String scene, String userId, String errCode, String errInfo) {
                LocationInterceptListener l = sInterceptListener;
                if (l != null) {
                    l.onReportError(errCode, errInfo);
                }
            }
        });
    }

    public static synchronized void startTrack(Context context) {
        // Set even when locating is off, so reportEventParams still takes events, placed at the
        // last fix or an empty location.
        sTracking = true;
        if (sParams.isOpenLocation() && context != null) {
            LocationManager lm = LocationManager.getInstance(context);
            // A positive LocationParams interval wins: with 10 there and 30 in LocusParams,
            // locating runs every 10 seconds; with 0 there, every 30.
            long interval = sLocationParams != null && sLocationParams.getTrackInterval() > 0
                    ? sLocationParams.getTrackInterval() : sParams.getTrackInterval();
            // Set before setInterval because each restart of the client reads the address flag.
            lm.setNeedAddress(sLocationParams != null && sLocationParams.isNeedAddress());
            lm.setInterval(interval);
            lm.startLocation(sAMapListener);
        }
    }

    public static synchronized void endTrack(Context context) {
        sTracking = false;
        // With a null context locating is not stopped, but fixes stop becoming points because
        // sTracking is already false.
        if (context != null) {
            LocationManager.getInstance(context).stopLocation();
        }
        upload();
    }

    public static boolean isTracking() {
        return sTracking;
    }

    public static void setExtendParams(ExtendParams params) {
        sExtendParams = params;
    }

    /** While tracking, the new interval takes effect at once. */
    public static synchronized void setLocationParams(LocationParams params) {
        sLocationParams = params;
        // Only reaches the client when tracking with locating on and after init has stored an
        // application; otherwise the value waits for the next startTrack.
        if (sTracking && sParams.isOpenLocation() && params != null && params.getTrackInterval() > 0
                && ApplicationUtil.getApplication() != null) {
            LocationManager.getInstance(ApplicationUtil.getApplication()).setInterval(params.getTrackInterval());
        }
    }

    public static void setOnLocationInterceptListener(LocationInterceptListener listener) {
        sInterceptListener = listener;
    }

    /** The last fix, or null. */
    public static SimpleLocation getLastLocation(Context context) {
        return sLastLocation;
    }

    /** A fix from the location client. */
    static void onLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        SimpleLocation simple = LocationUtils.toSimpleLocationFromLocation(location, null);
        if (simple.isSuccess()) {
            sLastLocation = simple;
        }
        if (!sTracking || !simple.isSuccess()) {
            return;
        }
        addPoint(simple, null);
        // The report interval is in seconds: with 60 and the last upload at 100000 ms, a fix at
        // 160000 ms uploads, one at 159999 ms does not.
        if (System.currentTimeMillis() - sLastUpload >= sParams.getReportInterval() * 1000L) {
            upload();
        }
    }

    /** Reports a business event at the last fix. */
    public static void reportEventParams(Context context, TrackParams params) {
        if (params == null || !sTracking) {
            return;
        }
        // With no fix yet, the event is stored at a new SimpleLocation with success false and zero
        // coordinates.
        SimpleLocation location = sLastLocation != null ? sLastLocation : new SimpleLocation();
        addPoint(location, params);
        if (params.isUploadImmediately()) {
            upload();
        }
    }

    private static void addPoint(SimpleLocation location, TrackParams event) {
        // The listener gets a copy of the extend params, so adding to it or replacing it via
        // setExtendParams changes only this point.
        LocationInterceptParams ip = new LocationInterceptParams(
                sExtendParams == null ? null : sExtendParams.copy(), event);
        LocationInterceptListener l = sInterceptListener;
        if (l != null && l.onLocationChangedWithParams(location, ip)) {
            LogUtil.d(TAG, "point dropped by the intercept listener");
            return;
        }
        // Converted after the listener runs, so changes it makes to the location object end up in
        // the stored record.
        LocationRecord record = LocationUtils.toLocationFromSimpleLocation(location, null);
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("location", record);
        if (ip.getExtendParams() != null) {
            point.put("extend", ip.getExtendParams().getParams());
        }
        if (event != null) {
            point.put("eventId", event.getEventId());
            point.put("event", event.getParams());
        }
        synchronized (sPoints) {
            // Filters only plain fixes, comparing exact coordinates with the newest kept point,
            // which may be an event point.
            if (event == null && sParams.isFilterRepetition() && !sPoints.isEmpty()) {
                LocationRecord prev = (LocationRecord) sPoints.get(sPoints.size() - 1).get("location");
                if (prev.getLat() == record.getLat() && prev.getLon() == record.getLon()) {
                    return;
                }
            }
            sPoints.add(point);
            // Drops oldest first; the floor of 1 keeps the newest point even when the max is zero
            // or less. With a max of 100, the 101st point removes index 0.
            while (sPoints.size() > Math.max(1, sParams.getMaxCacheLocationAmount())) {
                sPoints.remove(0);
            }
        }
    }

    /** The points not yet uploaded. */
    public static List<Map<String, Object>> getPendingPoints() {
        synchronized (sPoints) {
            return new ArrayList<>(sPoints);
        }
    }

    /** Uploads the kept points through the transfer watcher. */
    static void upload() {
        List<Map<String, Object>> points;
        synchronized (sPoints) {
            // Leaves sLastUpload unchanged, so the next stored fix tries again.
            if (sPoints.isEmpty()) {
                return;
            }
            if (TransferObserver.getInstance().getWatcher() == null) {
                LogUtil.w(TAG, "no transfer for " + sPoints.size() + " points");
                // Points stay kept, still capped, until a watcher is set.
                return;
            }
            // Copied and cleared under the lock, so points added while the upload runs go into the
            // next batch.
            points = new ArrayList<>(sPoints);
            sPoints.clear();
        }
        sLastUpload = System.currentTimeMillis();
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("sdk", sSdk);
        content.put("points", points);
        // The scene is the sdk name and the user is null; the content is
        // {"sdk":...,"points":[...]}, passed where the interface names a url.
        TransferObserver.getInstance().notifyUploadWatchers(sSdk, null, JSON.toJSONString(content));
    }
}
