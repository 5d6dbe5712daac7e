/*
 * Fetches the POS configuration list for a cpCode through the MtopMgr request pipeline. The
 * request runs on an IO thread, and the response reaches the caller's subscriber on the Android
 * main thread.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import com.milavan.middleware.common.mtop.MtopMgr;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PosConfigManager {

    public static Subscription getPosConfig(String cpCode, MtopMgr.MtopSubscriber<PosMtop.ConfigListResponse> mtopSubscriber){
        PosMtop.ConfigListRequest request = new PosMtop.ConfigListRequest();
        request.cpCode = cpCode;
        // Only the first page of at most 100 entries is requested, so entries past that are never
        // fetched.
        request.pageNum = 1;
        request.pageSize = 100;
        return Observable.create(new MtopMgr.OnMtopSubscribe(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mtopSubscriber);
    }

}
