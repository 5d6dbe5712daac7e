/*
 * Static helpers for GPS binding. Each network call builds a GpsBindMtop request, runs it on a new
 * thread through MtopMgr.OnMtopSubscribe and delivers the result to the given subscriber on the
 * Android main thread. It returns the Subscription so the caller can unsubscribe. A local bound
 * flag is kept in SPUtils preferences.
 */
package com.milavan.ntms.app.main.bizmodel.gpsbind;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GpsBindManager {

    /**
     * This one preference key is shared by cacheBindState and getCachedBindStatus.
     */
    public static final String GPS_BIND_STATUS = "gps_bind_status";

    //绑定设备
    public static Subscription doBind(long userId, String deviceId, MtopMgr.MtopSubscriber<GpsBindMtop.BindResponse> mtopSubscriber) {
        GpsBindMtop.BindRequest request = new GpsBindMtop.BindRequest();
        request.device_id = deviceId;
        request.postman_id = userId;
        return Observable.create(new MtopMgr.OnMtopSubscribe(request))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mtopSubscriber);
    }

    public static Subscription query(long userId, MtopMgr.MtopSubscriber<GpsBindMtop.QueryResponse> subscriber) {
        GpsBindMtop.QueryRequest request = new GpsBindMtop.QueryRequest();
        request.postman_id = userId;
        return Observable.create(new MtopMgr.OnMtopSubscribe(request))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void cacheBindState(boolean isBound) {
        SPUtils.instance().putBoolean(GPS_BIND_STATUS, isBound);
    }

    public static boolean getCachedBindStatus() {
        // Returns false when no state has ever been cached.
        return SPUtils.instance().getBoolean(GPS_BIND_STATUS, false);
    }

}
