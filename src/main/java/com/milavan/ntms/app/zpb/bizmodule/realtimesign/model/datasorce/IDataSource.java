/*
 * Declares the three server calls of the non-realtime sign feature: fetch the list, ignore an
 * address, and correct a waybill's location. Each takes an RxJava subscriber for its result and
 * returns a Subscription the caller can unsubscribe.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.datasorce;

import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeCorrect;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeIgnore;

import rx.Subscriber;
import rx.Subscription;

public interface IDataSource {
    Subscription getUnRealtimeList(Subscriber<MtopGetUnRealtimelist.Response> listener);
    Subscription ignoreAddress(String address, Subscriber<MtopUnRealtimeIgnore.Response> listener);
    Subscription correct(String upPackageId, String curGis, String address, String gis
            , Subscriber<MtopUnRealtimeCorrect.Response> listener);
}
