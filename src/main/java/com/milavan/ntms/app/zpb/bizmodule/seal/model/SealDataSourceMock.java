/*
 * Implements SealDataSource by building every response locally from fixed values. Each method
 * except doSealOperation wraps its work in Observable.create, runs it on the RxJava io scheduler,
 * delivers on the Android main thread, subscribes the caller's Subscriber and returns that
 * Subscription. The fixed values are tied together: the tag codes getSealTag lists are among those
 * checkSealTag or checkUnSealTag accept, and one shipment code passes checkShipment yet fails
 * doSeal and doUnSeal. getSealList can also be called directly and generates ten entries.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.middleware.common.entity.user.UserManager;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Has no fields, so each call builds fresh response objects and overlapping calls share no data.
 */
public class SealDataSourceMock implements SealDataSource {

    @Override
    public Subscription getSealList(final String billNo, Subscriber<MtopViewSealList.Response> subscriber) {
        // The OnSubscribe body runs only when subscribe is called at the end of the chain.
        // subscribeOn puts that body on an io thread, and observeOn moves onNext and onCompleted
        // onto the Android main thread.
        return Observable.create(new Observable.OnSubscribe<MtopViewSealList.Response>() {
            @Override
            public void call(Subscriber<? super MtopViewSealList.Response> subscriber) {
                MtopViewSealList.Response response = new MtopViewSealList.Response();
                response.data = new MtopViewSealList.Response.SealCodeList();

                // The unqualified getSealList here resolves to the one-argument helper of the
                // enclosing class, not to the two-argument interface method. The result is
                // therefore the ten generated entries, and billNo has no effect because the helper
                // does not read its argument.
                response.data.result = getSealList(billNo);
                // One response is emitted and then the stream completes. The methods in this class
                // all follow this onNext-then-onCompleted pattern.
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription checkShipment(final String shipmentCode, final long actionType,
                                      Subscriber<CheckShipmentResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckShipmentResponse>() {
            @Override
            public void call(Subscriber<? super CheckShipmentResponse> subscriber) {
                CheckShipmentRequest request = new CheckShipmentRequest();
                // The site id comes from the distribution center that UserManager returns for the
                // product station id, looked up on the io thread each time the call runs.
                request.setDisSiteId(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());
                request.setShipmentCode(shipmentCode);
                request.setActionType(actionType);
                // mock
                CheckShipmentResponse response = new CheckShipmentResponse();
                CheckShipmentResponse.Data data = new CheckShipmentResponse.Data();
                // Only the shipment codes 123456789 and 12345678 pass, and every other code gives
                // false. As a trace, 12345678 passes here and later seals with true, while
                // 123456789 passes here but doSeal returns false for it. shipmentCode must be
                // non-null because equals is called on it.
                if (shipmentCode.equals("123456789") || shipmentCode.equals("12345678")) {
                    data.result = true;
                } else {
                    data.result = false;
                }
                response.setData(data);
                subscriber.onNext(response);

                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription getAttendanceCode(Subscriber<GetConnectCodeResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<GetConnectCodeResponse>() {
            @Override
            public void call(Subscriber<? super GetConnectCodeResponse> subscriber) {
                GetConnectCodeRequest request = new GetConnectCodeRequest();
                request.setDisSiteId(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());

                // mock

                GetConnectCodeResponse response = new GetConnectCodeResponse();
                GetConnectCodeResponse.Data data = new GetConnectCodeResponse.Data();
                // The connect code is the same fixed string on every call, whatever site id the
                // request holds.
                data.result = "111/222/3333333";
                response.setData(data);
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription checkSealTag(final String shipmentCode, final String sealCode,
                                     Subscriber<CheckSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckSealTagResponse>() {
            @Override
            public void call(Subscriber<? super CheckSealTagResponse> subscriber) {
                CheckSealTagRequest request = new CheckSealTagRequest();
                request.setShipmentCode(shipmentCode);
                request.setSealCode(sealCode);

                CheckSealTagResponse response = new CheckSealTagResponse();
                CheckSealTagResponse.Data data = new CheckSealTagResponse.Data();
                // Exactly four seal codes pass, whatever the shipmentCode: 12345, 123456, 1234567
                // and 12345678. The last three are the unforced entries that getSealTag lists.
                // sealCode must be non-null because equals is called on it.
                if (sealCode.equals("12345") || sealCode.equals("123456")
                        || sealCode.equals("1234567") || sealCode.equals("12345678")) {
                    data.setResult(true);
                } else {
                    data.setResult(false);
                }
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    @Override
    public Subscription checkUnSealTag(final String shipmentCode, final String sealCode,
                                       Subscriber<CheckUnSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<CheckUnSealTagResponse>() {
            @Override
            public void call(Subscriber<? super CheckUnSealTagResponse> subscriber) {
                CheckUnSealTagRequest request = new CheckUnSealTagRequest();
                request.setShipmentCode(shipmentCode);
                request.setSealCode(sealCode);

                CheckUnSealTagResponse response = new CheckUnSealTagResponse();
                CheckUnSealTagResponse.Data data = new CheckUnSealTagResponse.Data();
                // Unseal checks accept only aaa, bbb, ccc and ddd, whatever the shipmentCode. Of
                // these, only aaa also appears in getSealTag's list, where it is the
                // force-submitted entry.
                if (sealCode.equals("aaa") || sealCode.equals("bbb")
                        || sealCode.equals("ccc") || sealCode.equals("ddd")) {
                    data.setResult(true);
                } else {
                    data.setResult(false);
                }
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    @Override
    public Subscription getSealTag(final String shipmentCode, Subscriber<GetSealTagResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<GetSealTagResponse>() {
            @Override
            public void call(Subscriber<? super GetSealTagResponse> subscriber) {
                GetSealTagListRequest request = new GetSealTagListRequest();
                request.setShipmentCode(shipmentCode);
                GetSealTagResponse response = new GetSealTagResponse();
                // The same tag list is returned for every shipment code.
                GetSealTagResponse.Data data = new GetSealTagResponse.Data();
                // The counts are fixed literals, not derived from the list: sealCodeSize 3 and
                // validatedSize 0 stay as set, even though four entries are added below. Changing
                // the list does not update them.
                data.sealCodeSize = 3;
                data.validatedSize = 0;
                data.sealCodeList = new ArrayList<GetSealTagResponse.Data.SealCode>();
                GetSealTagResponse.Data.SealCode sealCode1 = new GetSealTagResponse.Data.SealCode();
                // The first three entries are unforced and unvalidated, and their codes all pass
                // checkSealTag.
                sealCode1.forceSubmited = false;
                sealCode1.sealCode = "123456";
                sealCode1.validated = false;
                GetSealTagResponse.Data.SealCode sealCode2 = new GetSealTagResponse.Data.SealCode();
                sealCode2.forceSubmited = false;
                sealCode2.sealCode = "1234567";
                sealCode2.validated = false;
                GetSealTagResponse.Data.SealCode sealCode3 = new GetSealTagResponse.Data.SealCode();
                sealCode3.forceSubmited = false;
                sealCode3.sealCode = "12345678";
                sealCode3.validated = false;
                GetSealTagResponse.Data.SealCode sealCode4 = new GetSealTagResponse.Data.SealCode();
                // The fourth entry is the only one marked forceSubmited. Its code passes
                // checkUnSealTag but not checkSealTag.
                sealCode4.forceSubmited = true;
                sealCode4.sealCode = "aaa";
                sealCode4.validated = false;
                // Entries are added in creation order, so the list reads 123456, 1234567,
                // 12345678, aaa.
                data.sealCodeList.add(sealCode1);
                data.sealCodeList.add(sealCode2);
                data.sealCodeList.add(sealCode3);
                data.sealCodeList.add(sealCode4);
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription forceSubmitSealTag(final String shipmentCode, final List<String> sealCodeList,
                                           Subscriber<ForceSubmitSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<ForceSubmitSealResponse>() {
            @Override
            public void call(Subscriber<? super ForceSubmitSealResponse> subscriber) {
                ForceSubmitSealRequest request = new ForceSubmitSealRequest();
                request.setShipmentCode(shipmentCode);
                request.setSealCodeList(sealCodeList);
                ForceSubmitSealResponse response = new ForceSubmitSealResponse();
                ForceSubmitSealResponse.Data data = new ForceSubmitSealResponse.Data();
                // Force submission reports success for any shipment code and any list, the empty
                // list included.
                data.result = true;
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription doSeal(final String shipmentCode, final List<String> sealCodeList,
                               Subscriber<DoSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<DoSealResponse>() {
            @Override
            public void call(Subscriber<? super DoSealResponse> subscriber) {
                DoSealRequest request = new DoSealRequest();
                request.setShipmentCode(shipmentCode);
                request.setSealCodeList(sealCodeList);
                DoSealResponse response = new DoSealResponse();
                DoSealResponse.Data data = new DoSealResponse.Data();
                // Sealing succeeds for every shipment code except 123456789. For example, 12345678
                // gives true and 123456789 gives false. The seal code list plays no part in the
                // result.
                if (!shipmentCode.equals("123456789")) {
                    data.result = true;
                } else {
                    data.result = false;
                }
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription doUnSeal(final String shipmentCode, final List<String> sealCodeList,
                                 Subscriber<DoUnSealResponse> subscriber) {
        return Observable.create(new Observable.OnSubscribe<DoUnSealResponse>() {
            @Override
            public void call(Subscriber<? super DoUnSealResponse> subscriber) {
                DoUnSealRequest request = new DoUnSealRequest();
                request.setShipmentCode(shipmentCode);
                request.setSealCodeList(sealCodeList);
                DoUnSealResponse response = new DoUnSealResponse();
                DoUnSealResponse.Data data = new DoUnSealResponse.Data();
                // Same rule as doSeal: unsealing gives false only for shipment 123456789, and the
                // seal codes passed in are not consulted.
                if (!shipmentCode.equals("123456789")) {
                    data.result = true;
                } else {
                    data.result = false;
                }
                response.setData(data);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    // Builds ten mock seal entries.
    public List<SealData> getSealList(String machineSealId) {
        // A new LinkedList is built on each call, so callers get their own list.
        List<SealData> mSealDatas = new LinkedList<SealData>();
        for (int i = 0; i < 10; i++) {
            SealData data = new SealData();
            // Each code is the fixed prefix 341234134 followed by the loop index, so i = 0 gives
            // 3412341340 and i = 9 gives 3412341349. Only sealCode is set, so the other String
            // fields stay null and unSealed stays false.
            data.sealCode = "341234134" + i;
            mSealDatas.add(data);
        }
        return mSealDatas;
    }

    @Override
    public Subscription doSealOperation(String operationType, String sealData, boolean isCorrected, Subscriber<MtopDoSeal.Response> subscriber) {
        return null;
    }
}
