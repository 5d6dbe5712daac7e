/*
 * Builds a request object for each real server call and hands it, with the caller's subscriber, to
 * MtopMgr, returning the Subscription it creates. Every request carries the logged-in postman's id
 * from UserManager, read at call time.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.datasorce;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeCorrect;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeIgnore;

import rx.Subscriber;
import rx.Subscription;

public class RealtimeDataSourceMtop implements IDataSource {

    @Override
    public Subscription getUnRealtimeList(Subscriber<MtopGetUnRealtimelist.Response> listener) {
        MtopGetUnRealtimelist.Request request = new MtopGetUnRealtimelist.Request();
        //非实时签收调用type就是填1
        request.type = 1;
        request.postmanId = UserManager.getUserId();
        // Sent as the decimal text of the current epoch milliseconds, taken fresh on every call.
        request.receiptDateStart = String.valueOf(System.currentTimeMillis());
        return MtopMgr.createMtopSubscription(request, listener);
    }

    @Override
    public Subscription ignoreAddress(String address, Subscriber<MtopUnRealtimeIgnore.Response> listener) {
        MtopUnRealtimeIgnore.Request request = new MtopUnRealtimeIgnore.Request();
        request.postmanId = UserManager.getUserId();
        // The address to ignore goes into the correctAddress field. No type is set on this
        // request.
        request.correctAddress = address;
        return MtopMgr.createMtopSubscription(request, listener);
    }

    @Override
    public Subscription correct(String upPackageId, String curGis, String address, String gis
            , Subscriber<MtopUnRealtimeCorrect.Response> listener) {
        // The arguments go straight into the request. curGis is the postman's current position,
        // while address and gis are the corrected values, and type is fixed at 1 as in the list
        // call.
        MtopUnRealtimeCorrect.Request request = new MtopUnRealtimeCorrect.Request();
        request.upPackageId = upPackageId;
        request.postmanCurrentGis = curGis;
        request.correctAddress = address;
        request.correctGis = gis;
        request.type = 1;
        request.postmanId = UserManager.getUserId();
        return MtopMgr.createMtopSubscription(request, listener);
    }
}
