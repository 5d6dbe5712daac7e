/*
 * Singleton facade over ShelvesDataSourceMtop that adds in-memory caching of the add list, the
 * manage list and the CP list. It also persists the last chosen shelf, pickup code and CP through
 * SPUtils. A list request is answered from memory when cached, through an Observable that replays
 * the stored response and completes. Otherwise the network call's onNext stores the response
 * before forwarding it. Add, create, manage and pickup-code calls always go straight to the data
 * source. The mode set by setMode also keys the saved shelf, so each mode keeps its own last
 * shelf.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.CpBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesCpList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesFetchPickupCode;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesManageGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesSetPickupCode;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ShelvesModelManager implements IShelvesModelManager{
    /**
     * Base key for the saved shelf. saveLastShelves and readLastShelves append "_" and the mode,
     * so mode 1 uses key_shelves_bean_1 and mode 2 uses key_shelves_bean_2.
     */
    private static final String KEY_SHELVES_BEAN ="key_shelves_bean";
    private static final String KEY_PICKUP_CODE ="key_pickup_code";
    private static final String KEY_CP_BEAN = "key_cp_bean";

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ShelvesModelManager self;
    /**
     * Target of every network call; set once in the private constructor.
     */
    private IShelvesDataSource dsMtop;
    /**
     * Never set to true in this class. Once a list is cached, it is served from memory until
     * cleanMemCache clears it (the CP list only for the package it was fetched for).
     */
    private boolean refreshCacheInMem = false;
    /**
     * Last add-list and manage-list responses. Each is null until a fetch delivers onNext, and
     * cleanMemCache resets it to null.
     */
    MtopShelvesList.Response addGoodListCache;
    MtopShelvesList.Response manageGoodListCache;

    MtopShelvesCpList.Response cpListCache;
    /**
     * Package id that the cached CP list was fetched for. cleanMemCache leaves it set, but a null
     * cpListCache still forces a fetch.
     */
    private String cpListCachePackageId;
    /**
     * Stays 0 until setMode is called, so a shelf saved before then goes under key_shelves_bean_0.
     */
    private int mode;
    private ShelvesModelManager(){
        dsMtop = new ShelvesDataSourceMtop();
    }

    public static ShelvesModelManager getInstance(){
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if(self == null){
            synchronized (ShelvesModelManager.class){
                if(self == null){
                    self = new ShelvesModelManager();
                }
            }
        }
        return self;
    }



    @Override
    public Subscription getAddGoodShelvesList(final Subscriber<MtopShelvesList.Response> subsrciber) {
        // Cache hit: the Observable emits the cached response and completes synchronously inside
        // subscribe, before this method returns.
        if(!refreshCacheInMem && addGoodListCache != null){
            return Observable.create(new Observable.OnSubscribe<MtopShelvesList.Response>() {
                @Override
                public void call(Subscriber<? super MtopShelvesList.Response> subscriber) {
                    CNLog.d("getAddGoodShelvesListFrom mem");
                    subscriber.onNext(addGoodListCache);
                    subscriber.onCompleted();
                }
            }).subscribe(subsrciber);
        }
        // Cache miss: the wrapper caches each onNext response before forwarding it. Errors pass
        // straight through and leave the cache as it was.
        return dsMtop.getAddGoodShelvesList(new Subscriber<MtopShelvesList.Response>() {
            @Override
            public void onCompleted() {
                subsrciber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subsrciber.onError(e);
            }

            @Override
            public void onNext(MtopShelvesList.Response response) {
                CNLog.d("getAddGoodShelvesListFrom mtop");
                // Stored before the caller sees it, so a new request made from the caller's onNext
                // already hits the cache.
                addGoodListCache = response;
                subsrciber.onNext(response);
            }
        });
    }

    @Override
    public Subscription getManageGoodShelvesList(final Subscriber<MtopShelvesList.Response> subsrciber) {
        // Same cache-or-fetch flow as the add list, but with its own cache field.
        if(!refreshCacheInMem && manageGoodListCache != null){
            return Observable.create(new Observable.OnSubscribe<MtopShelvesList.Response>() {
                @Override
                public void call(Subscriber<? super MtopShelvesList.Response> subscriber) {
                    CNLog.d("getManageGoodShelvesList mem");
                    subscriber.onNext(manageGoodListCache);
                    subscriber.onCompleted();
                }
            }).subscribe(subsrciber);
        }
        return dsMtop.getManageGoodShelvesList(new Subscriber<MtopShelvesList.Response>() {
            @Override
            public void onCompleted() {
                subsrciber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subsrciber.onError(e);
            }

            @Override
            public void onNext(MtopShelvesList.Response response) {
                CNLog.d("getManageGoodShelvesList mtop");
                manageGoodListCache = response;
                subsrciber.onNext(response);

            }
        });
    }

    @Override
    public Subscription addGoodToShelves(String upPackageId, String storageRackCode, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        // Not cached, and the cached lists are left as they are; only cleanMemCache makes the next
        // list call fetch again.
        return dsMtop.addGoodToShelves(upPackageId,storageRackCode,subsrciber);
    }

    @Override
    public Subscription createGoodToShelves(String upPackageId, String storageRackCode, String cpCode, String receiverMobile, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        return dsMtop.createGoodToShelves(upPackageId,storageRackCode,cpCode,receiverMobile,subsrciber);
    }

    @Override
    public Subscription getShelvesCpList(final String upPackageId, final Subscriber<MtopShelvesCpList.Response> subsrciber) {
        // The cached CP list is returned only for the upPackageId it was fetched for. Another
        // package or cleanMemCache leads to a new fetch.
        if(!refreshCacheInMem && cpListCache != null && TextUtils.equals(cpListCachePackageId, upPackageId)){
            return Observable.create(new Observable.OnSubscribe<MtopShelvesCpList.Response>() {
                @Override
                public void call(Subscriber<? super MtopShelvesCpList.Response> subscriber) {
                    CNLog.d("getShelvesCpListFrom mem");
                    subscriber.onNext(cpListCache);
                    subscriber.onCompleted();
                }
            }).subscribe(subsrciber);
        }
        return dsMtop.getShelvesCpList(upPackageId,  new Subscriber<MtopShelvesCpList.Response>() {
            @Override
            public void onCompleted() {
                subsrciber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {

                subsrciber.onError(e);
            }

            @Override
            public void onNext(MtopShelvesCpList.Response response) {
                CNLog.d("getShelvesCpListFrom mtop");
                // The response and the package id are written together, so the id matches the list
                // just cached.
                cpListCache = response;
                cpListCachePackageId = upPackageId;
                subsrciber.onNext(response);
            }
        });
    }

    @Override
    public Subscription manageShelvesGood(String upPackageId, String storageRackCode, Subscriber<MtopShelvesManageGood.Response> subsrciber) {
        // Passed straight through to the network source, with no caching.
        return dsMtop.manageShelvesGood(upPackageId,storageRackCode,subsrciber);
    }

    @Override
    public Subscription getShelvesPickupCode(String postmanId, Subscriber<MtopShelvesFetchPickupCode.Response> subsrciber) {

        return dsMtop.getShelvesPickupCode(postmanId,subsrciber);
    }

    @Override
    public Subscription setShelvesPickupCode(String postmanId, long seqNum, Subscriber<MtopShelvesSetPickupCode.Response> subsrciber) {
        return dsMtop.setShelvesPickupCode(postmanId,seqNum,subsrciber);
    }

    @Override
    public void cleanMemCache() {
        // The next list or CP-list call goes to the network, since every cache check needs a
        // non-null cache.
        addGoodListCache = null;
        manageGoodListCache = null;
        cpListCache =null;
    }

    @Override
    public void setMode(int mode) {
        this.mode =mode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void saveLastShelves(ShelvesBean shelvesBean) {
        // A null bean is ignored and the earlier saved value stays.
        if(shelvesBean == null){
            return;
        }
        try {
            // Any failure, in Gson or in SPUtils, is only logged, so the caller cannot tell that
            // nothing was saved.
            SPUtils.instance().putString(KEY_SHELVES_BEAN+"_"+getMode(),new Gson().toJson(shelvesBean));
        }catch (Throwable e){
            CNLog.e("ShelvesModelManager",e);
        }

    }

    @Override
    public ShelvesBean readLastShelves() {
        String json ="";
        ShelvesBean shelvesBean = null;
        try {
            // A missing or empty value gives null. Because the mode is in the key, a shelf saved
            // in one mode is not read in another.
            json = SPUtils.instance().getString(KEY_SHELVES_BEAN+"_"+getMode(),null);
            if(!TextUtils.isEmpty(json)){
                shelvesBean = new Gson().fromJson(json,ShelvesBean.class);
            }
        }catch (Throwable e){
            // JSON that Gson cannot parse is logged and turned into a null result instead of being
            // thrown.
            CNLog.e("ShelvesModelManager",e);
            return null;
        }


        return shelvesBean;
    }



    @Override
    public void saveLastPickupCode(String pickupCode)
    {  if(pickupCode == null){
        return;
    }

        SPUtils.instance().putString( KEY_PICKUP_CODE,pickupCode);
    }

    @Override
    public String readLastPickupCode() {
        // Returns null when nothing was saved.
        return SPUtils.instance().getString(KEY_PICKUP_CODE,null);
    }

    @Override
    public void saveLastCp(CpBean cpBean) {
        if(cpBean == null){
            return;
        }
        try {
            // One key for all modes, so the last CP is shared between add and manage.
            SPUtils.instance().putString(KEY_CP_BEAN,new Gson().toJson(cpBean));
        }catch (Throwable e){
            CNLog.e("ShelvesModelManager",e);
        }
    }

    @Override
    public CpBean readLastCp() {
        String json ="";
        CpBean cpBean = null;
        try {
            // Same rules as readLastShelves: a missing, empty or unparseable value gives null.
            json = SPUtils.instance().getString(KEY_CP_BEAN,null);
            if(!TextUtils.isEmpty(json)){
                cpBean = new Gson().fromJson(json,CpBean.class);
            }
        }catch (Throwable e){
            CNLog.e("ShelvesModelManager",e);
            return null;
        }


        return cpBean;
    }




}
