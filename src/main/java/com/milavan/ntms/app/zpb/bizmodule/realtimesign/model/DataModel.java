/*
 * Gives the realtime screens one shared entry point to the remote calls. A lazily created
 * singleton holds an IDataSource backed by RealtimeDataSourceMtop and forwards the list, ignore
 * and correct requests to it, handing back the Subscription each call returns.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model;

import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.datasorce.IDataSource;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.datasorce.RealtimeDataSourceMtop;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeCorrect;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeIgnore;

import rx.Subscriber;
import rx.Subscription;

public class DataModel {
    private static DataModel instance = null;

    private IDataSource mtop;

    private DataModel() {
        mtop = new RealtimeDataSourceMtop();
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static DataModel getSf() {
        if (instance == null) {
            synchronized (DataModel.class) {
                if (instance == null) {
                    instance = new DataModel();
                }
            }
        }
        return instance;
    }

    public Subscription getList(Subscriber<MtopGetUnRealtimelist.Response> subscriber) {
        return mtop.getUnRealtimeList( subscriber );
    }

    public Subscription ignoreAddress(String address, Subscriber<MtopUnRealtimeIgnore.Response> subscriber) {
        return mtop.ignoreAddress(address, subscriber);
    }

    /**
     * Arguments are forwarded unchanged and in the same order; the map presenter passes its old
     * position string as currentAddress and its new position string as position.
     */
    public Subscription correct( String waybillNo , String currentAddress , String address, String position, Subscriber<MtopUnRealtimeCorrect.Response> subscriber ) {
        return mtop.correct( waybillNo, currentAddress, address, position, subscriber );
    }

}
