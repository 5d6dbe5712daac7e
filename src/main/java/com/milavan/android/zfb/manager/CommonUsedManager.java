/*
 * Reads and saves the user's often-used functions for the ZFB product through MtopMgr. Both call
 * methods cancel the caller's previous Subscription with AnnounceManager.unsubscribeSafely and
 * return the new one. A fetch always ends with a GetUserCollectResponse posted on the default
 * EventBus, whether the reply is real, null or an error. A save is built with
 * getUpdateUserCollectRequest and then sent, and its reply is not read.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.GetUserCollectRequest;
import com.milavan.android.zfb.mtop.request.UpdateUserCollectRequest;
import com.milavan.android.zfb.mtop.response.GetUserCollectResponse;
import com.milavan.android.zfb.mtop.response.UpdateUserCollectResponse;
import com.milavan.middleware.common.permission.EnumProduct;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * The user's often-used functions of the distribution centre product, kept on the server as one
 * '#'-joined string of titles. The fetched answer is posted on the EventBus for the home page (an
 * empty answer when the call fails, so the page stops waiting).
 */
public class CommonUsedManager {

    public static Subscription requestUserCollectRequest(Subscription previous) {
        AnnounceManager.unsubscribeSafely(previous);
        GetUserCollectRequest request = new GetUserCollectRequest();
        MtopMgr.fillRequest(request, null);
        // The product id scopes both the read and the save to this product's collection.
        request.setProductId(EnumProduct.ZFB.getValue());
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<GetUserCollectRequest, GetUserCollectResponse>(request),
                new MtopMgr.MtopTransformer<GetUserCollectResponse>(),
                new MtopMgr.MtopSubscriber<GetUserCollectResponse>(GetUserCollectResponse.class) {
                    @Override
                    protected void onResult(GetUserCollectResponse response) {
                        // A null reply is replaced by an empty response, so subscribers always
                        // receive this type and never null.
                        EventBus.getDefault().post(response != null ? response : new GetUserCollectResponse());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error the same empty response is posted, so a subscriber cannot
                        // tell a failed call from an empty collection by its type alone.
                        EventBus.getDefault().post(new GetUserCollectResponse());
                    }
                });
    }

    /**
     * The collect string is sent unchanged; nothing here checks its format.
     */
    public static UpdateUserCollectRequest getUpdateUserCollectRequest(String collect) {
        UpdateUserCollectRequest request = new UpdateUserCollectRequest();
        MtopMgr.fillRequest(request, null);
        request.setProductId(EnumProduct.ZFB.getValue());
        request.setCollect(collect);
        return request;
    }

    /**
     * The reply is ignored; only the returned Subscription lets the caller cancel the save.
     */
    public static Subscription updateUserCollectRequest(Subscription previous, UpdateUserCollectRequest request) {
        AnnounceManager.unsubscribeSafely(previous);
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<UpdateUserCollectRequest, UpdateUserCollectResponse>(request),
                new MtopMgr.MtopTransformer<UpdateUserCollectResponse>(),
                new MtopMgr.MtopSubscriber<UpdateUserCollectResponse>(UpdateUserCollectResponse.class) {
                    @Override
                    protected void onResult(UpdateUserCollectResponse response) {
                    }
                });
    }
}
