/*
 * Gives the app one shared SealModelManager that fulfils SealDataSource by forwarding every call
 * unchanged to a SealDataSourceMtop. getInstance creates the manager lazily with double-checked
 * locking, and that instance owns the single Mtop data source it delegates to. Callers get back
 * the Subscription from the data source, so threading, error delivery and cancellation work
 * exactly as they do in SealDataSourceMtop.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;
import com.milavan.ntms.app.zpb.mtop.response.CheckSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckUnSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoUnSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.ForceSubmitSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetConnectCodeResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SealModelManager implements SealDataSource {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SealModelManager self;

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private SealModelManager() {
    }

    public static SealModelManager getInstance() {
        // This first check takes no lock, so once the instance exists later calls never wait on
        // the lock.
        if (self == null) {
            synchronized (SealModelManager.class) {
                // A second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if (self == null) {
                    self = new SealModelManager();
                }
            }
        }

        return self;
    }

    /**
     * Created along with the manager, so the singleton keeps one data source for its whole life.
     * Every method below passes its arguments straight through to it.
     */
    private SealDataSource dsMtop = new SealDataSourceMtop();

    /**
     * Pure delegation: nothing here caches results or checks arguments.
     */
    @Override
    public Subscription getSealList(String billNo, Subscriber<MtopViewSealList.Response> subscriber) {
        return dsMtop.getSealList(billNo, subscriber);
    }

    @Override
    public Subscription doSealOperation(String billNo, String sealNo, boolean isSeal, Subscriber<MtopDoSeal.Response> subscriber) {
        return dsMtop.doSealOperation(billNo, sealNo, isSeal, subscriber);
    }

    @Override
    public Subscription checkShipment(String shipmentCode,long actionType, Subscriber<CheckShipmentResponse> subscriber) {
        return dsMtop.checkShipment(shipmentCode, actionType, subscriber);
    }

    @Override
    public Subscription getAttendanceCode(Subscriber<GetConnectCodeResponse> subscriber) {
        return dsMtop.getAttendanceCode(subscriber);
    }

    @Override
    public Subscription checkSealTag(String shipmentCode, String sealCode, Subscriber<CheckSealTagResponse> subscriber) {
        return dsMtop.checkSealTag(shipmentCode, sealCode, subscriber);
    }

    @Override
    public Subscription checkUnSealTag(String shipmentCode, String sealCode, Subscriber<CheckUnSealTagResponse> subscriber) {
        return dsMtop.checkUnSealTag(shipmentCode, sealCode, subscriber);
    }

    @Override
    public Subscription getSealTag(String shipmentCode, Subscriber<GetSealTagResponse> subscriber) {
        return dsMtop.getSealTag(shipmentCode, subscriber);
    }

    @Override
    public Subscription forceSubmitSealTag(String shipmentCode,List<String> sealCodeList, Subscriber<ForceSubmitSealResponse> subscriber) {
        return dsMtop.forceSubmitSealTag(shipmentCode, sealCodeList, subscriber);
    }

    @Override
    public Subscription doSeal(String shipmentCode, List<String> sealCodeList, Subscriber<DoSealResponse> subscriber) {
        return dsMtop.doSeal(shipmentCode, sealCodeList, subscriber);
    }

    @Override
    public Subscription doUnSeal(String shipmentCode, List<String> sealCodeList, Subscriber<DoUnSealResponse> subscriber) {
        return dsMtop.doUnSeal(shipmentCode, sealCodeList, subscriber);
    }
}
