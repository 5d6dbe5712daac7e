/*
 * Implements the seal data source by sending each operation as a synchronous mtop request inside
 * an RxJava Observable. Every method follows the same path: it builds a request object from its
 * arguments, and some methods also read the current station from UserManager. It then calls
 * MtopImpl.syncRequest and emits either one converted response followed by completion, or a single
 * error. Each method subscribes straight away, runs the blocking request on the io scheduler and
 * delivers callbacks on the Android main thread, so the returned Subscription is the caller's
 * handle for cancelling. No state is kept between calls.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;
import com.milavan.ntms.app.zpb.mtop.request.CheckSealTagRequest;
import com.milavan.ntms.app.zpb.mtop.request.CheckShipmentRequest;
import com.milavan.ntms.app.zpb.mtop.request.CheckUnSealTagRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoSealRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoUnSealRequest;
import com.milavan.ntms.app.zpb.mtop.request.ForceSubmitSealRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetConnectCodeRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetSealTagListRequest;
import com.milavan.ntms.app.zpb.mtop.response.CheckSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckUnSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoUnSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.ForceSubmitSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetConnectCodeResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Has no fields, so each call builds its own Observable and methods can be called in any order.
 */
public class SealDataSourceMtop implements SealDataSource {
    /**
     * Fetches the seal list for one loading order (billNo). The request is built inside call,
     * which runs on the io thread once subscribe is reached at the end, so UserManager is read at
     * subscription time and not when this method is entered.
     */
    @Override
    public Subscription getSealList(final String billNo, Subscriber<MtopViewSealList.Response> subscriber) {
        return Observable.create(new Observable.OnSubscribe<MtopViewSealList.Response>() {
            // The subscriber parameter here hides the method argument of the same name. It is the
            // one Rx passes in after subscribeOn and observeOn are applied, and every emission
            // must go through it so results are moved to the main thread.
            @Override
            public void call(Subscriber<? super MtopViewSealList.Response> subscriber) {
                MtopViewSealList.Request req = new MtopViewSealList.Request();
                // Uses the same fixed permission code that doSealOperation sends.
                req.setPermissionCode("transStationSeal");
                // The station is the dist center registered under the station product id, and its
                // id together with the loading order code selects the seals to list.
                DistCenter distCenter = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId());
                req.stationId = distCenter.getId();
                req.loadOrderCode = billNo;
                req.stationType = distCenter.getProductId();

                // The stationType that is sent comes from this branch: 2 when isZfb is true, 1
                // when isZfb is false and isZpb is true, and 3 otherwise. isZfb is tested first,
                // so if both checks held the result would be 2.
                if (UserManager.isZfb()) {
                    req.stationType = 2;
                } else if (UserManager.isZpb()) {
                    req.stationType = 1;
                } else {
                    req.stationType = 3;
                }

                // Blocks the io thread until the call returns. A null result is reported as a
                // network failure, separate from an API-level failure.
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    // No response exists to read, so the error is built from the err_network
                    // string resource.
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    // Converts the raw mtop response into the typed response class. The payload
                    // and its result list can still be null, which the logging check below guards
                    // against.
                    MtopViewSealList.Response result = AppMtopManager.ConvertResponseToOutputResult(response, MtopViewSealList.Response.class);
                    // Each SealData is logged only when Config.showLog() is on and both getData()
                    // and its result list are non-null, so an empty payload skips logging instead
                    // of throwing.
                    if (Config.showLog() && result.getData() != null && result.getData().result != null) {
                        for (SealData sealData : result.getData().result) {
                            CNLog.d(sealData.toString());
                        }
                    }
                    // On success the subscriber gets exactly one value followed by completion.
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    // Any response that is not an API success becomes an MtopException built from
                    // the whole response and goes to onError; onNext is not called.
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Seals or unseals one seal code on a loading order. The request carries the same station
     * fields as getSealList, plus the seal code, a timestamp and an operation type.
     */
    @Override
    public Subscription doSealOperation(final String billNo, final String sealNo, final boolean isSeal, Subscriber<MtopDoSeal.Response> subscriber) {
        return Observable.create(new Observable.OnSubscribe<MtopDoSeal.Response>() {
            @Override
            public void call(Subscriber<? super MtopDoSeal.Response> subscriber) {

                MtopDoSeal.Request req = new MtopDoSeal.Request();
                req.setPermissionCode("transStationSeal");
                DistCenter distCenter = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId());
                req.stationId = distCenter.getId();
                req.loadOrderCode = billNo;

                // Uses the same stationType mapping as getSealList: 2 for isZfb, 1 for isZpb, 3
                // otherwise.
                if (UserManager.isZfb()) {
                    req.stationType = 2;
                } else if (UserManager.isZpb()) {
                    req.stationType = 1;
                } else {
                    req.stationType = 3;
                }

                req.sealCode = sealNo;
                // The value is the device clock in milliseconds since the epoch, taken when the
                // request is built on the io thread, not when the method was called.
                req.sealOperate = System.currentTimeMillis();
                // operationType is 1 when isSeal is true and 2 when it is false.
                req.operationType = isSeal ? 1 : 2;

                // Result handling matches getSealList except that nothing is logged.
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    MtopDoSeal.Response result = AppMtopManager.ConvertResponseToOutputResult(response, MtopDoSeal.Response.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Checks a shipment code for the given actionType at the current station. It sets neither a
     * permission code nor a station type; the dist site id is the only station data sent.
     */
    @Override
    public Subscription checkShipment(final String shipmentCode,final long actionType, Subscriber<CheckShipmentResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckShipmentResponse>() {
            @Override
            public void call(Subscriber<? super CheckShipmentResponse> subscriber) {

                CheckShipmentRequest req = new CheckShipmentRequest();
                DistCenter distCenter = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId());

                req.setDisSiteId(distCenter.getId());
                req.setShipmentCode(shipmentCode);
                req.setActionType(actionType);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    CheckShipmentResponse result = AppMtopManager.ConvertResponseToOutputResult(response, CheckShipmentResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Needs no caller input. The request carries only the current station's dist site id, read
     * from UserManager at subscription time.
     */
    @Override
    public Subscription getAttendanceCode(Subscriber<GetConnectCodeResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<GetConnectCodeResponse>() {
            @Override
            public void call(Subscriber<? super GetConnectCodeResponse> subscriber) {
                GetConnectCodeRequest req = new GetConnectCodeRequest();
                DistCenter distCenter = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId());

                req.setDisSiteId(distCenter.getId());
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    GetConnectCodeResponse result = AppMtopManager.ConvertResponseToOutputResult(response, GetConnectCodeResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Checks one seal code against a shipment. This method and all those after it send no station
     * information, only the codes passed in.
     */
    @Override
    public Subscription checkSealTag(final String shipmentCode, final String sealCode, Subscriber<CheckSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckSealTagResponse>() {
            @Override
            public void call(Subscriber<? super CheckSealTagResponse> subscriber) {
                CheckSealTagRequest req = new CheckSealTagRequest();

                req.setShipmentCode(shipmentCode);
                req.setSealCode(sealCode);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    CheckSealTagResponse result = AppMtopManager.ConvertResponseToOutputResult(response, CheckSealTagResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Follows checkSealTag step for step and differs only in its request and response classes.
     */
    @Override
    public Subscription checkUnSealTag(final String shipmentCode, final String sealCode, Subscriber<CheckUnSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckUnSealTagResponse>() {
            @Override
            public void call(Subscriber<? super CheckUnSealTagResponse> subscriber) {
                CheckUnSealTagRequest req = new CheckUnSealTagRequest();

                req.setShipmentCode(shipmentCode);
                req.setSealCode(sealCode);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    CheckUnSealTagResponse result = AppMtopManager.ConvertResponseToOutputResult(response, CheckUnSealTagResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Loads the seal tags of a shipment, with the shipment code as the only request field.
     */
    @Override
    public Subscription getSealTag(final String shipmentCode, Subscriber<GetSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<GetSealTagResponse>() {
            @Override
            public void call(Subscriber<? super GetSealTagResponse> subscriber) {
                GetSealTagListRequest req = new GetSealTagListRequest();

                req.setShipmentCode(shipmentCode);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    GetSealTagResponse result = AppMtopManager.ConvertResponseToOutputResult(response, GetSealTagResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Sends the shipment code and the whole list of seal codes in a single request, so the call
     * succeeds or fails as one unit.
     */
    @Override
    public Subscription forceSubmitSealTag(final String shipmentCode,final List<String> sealCodeList, Subscriber<ForceSubmitSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<ForceSubmitSealResponse>() {
            @Override
            public void call(Subscriber<? super ForceSubmitSealResponse> subscriber) {
                ForceSubmitSealRequest req = new ForceSubmitSealRequest();

                req.setShipmentCode(shipmentCode);
                req.setSealCodeList(sealCodeList);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    ForceSubmitSealResponse result = AppMtopManager.ConvertResponseToOutputResult(response, ForceSubmitSealResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same request shape and result handling as forceSubmitSealTag; only the request and response
     * classes differ.
     */
    @Override
    public Subscription doSeal(final String shipmentCode, final List<String> sealCodeList, Subscriber<DoSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<DoSealResponse>() {
            @Override
            public void call(Subscriber<? super DoSealResponse> subscriber) {
                DoSealRequest req = new DoSealRequest();

                req.setShipmentCode(shipmentCode);
                req.setSealCodeList(sealCodeList);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    DoSealResponse result = AppMtopManager.ConvertResponseToOutputResult(response, DoSealResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Unsealing counterpart of doSeal, with the same shipment code and seal code list request.
     */
    @Override
    public Subscription doUnSeal(final String shipmentCode, final List<String> sealCodeList, Subscriber<DoUnSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<DoUnSealResponse>() {
            @Override
            public void call(Subscriber<? super DoUnSealResponse> subscriber) {
                DoUnSealRequest req = new DoUnSealRequest();

                req.setShipmentCode(shipmentCode);
                req.setSealCodeList(sealCodeList);
                MtopResponse response = MtopImpl.syncRequest(req);
                if (response == null) {
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (response.isApiSuccess()) {
                    DoUnSealResponse result = AppMtopManager.ConvertResponseToOutputResult(response, DoUnSealResponse.class);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                } else {
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
