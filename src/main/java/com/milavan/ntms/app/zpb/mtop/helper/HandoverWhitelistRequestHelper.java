/*
 * Sends a handover whitelist request through AppMtopHelper and forwards only a successful response
 * with data to a registered listener. The helper keeps the current Subscription so that a new
 * request or cancel can unsubscribe the previous one. The listener field is read when the result
 * arrives, so it can be set before or after request. Errors never reach the listener and only show
 * a toast in debug builds.
 */
package com.milavan.ntms.app.zpb.mtop.helper;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.HandoverWhitelistRequest;
import com.milavan.ntms.app.zpb.mtop.response.HandoverWhitelistResponse;
import com.milavan.sdk.router.Router;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class HandoverWhitelistRequestHelper {

    private Subscription mSubscription;

    /**
     * Unsubscribing first means the helper tracks at most one request at a time; repeated calls
     * replace the stored Subscription.
     */
    public void request() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        mSubscription = AppMtopHelper.asyncRequest(new HandoverWhitelistRequest(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED), new AppMtopHelper
                .OnMtopResultListener<HandoverWhitelistResponse>() {

            @Override
            public void onMtopSuccess(HandoverWhitelistResponse response, BaseMtopRequest request, Object parameter) {
                // A null response or null data is dropped silently, as is any result that arrives
                // while no listener is set.
                if (response != null && response.getData() != null && mHandoverWhitelistRequestListener != null) {
                    mHandoverWhitelistRequestListener.onSuccess(response, request, parameter);
                }
            }

            @Override
            public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable throwable, Object parameter) {
                // Outside debug builds an error produces no feedback at all.
                if (Router.CONFIG.debug && mtopResponse != null) {
                    CNToast.showShort(XCommonManager.getContext(), mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onLoading(BaseMtopRequest request, Object parameter) {

            }
        }, null);

    }

    /**
     * Leaves mSubscription in place, so a request after cancel unsubscribes it again before
     * starting.
     */
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private boolean mNeedRefresh;


    private HandoverWhitelistRequestListener mHandoverWhitelistRequestListener;

    public HandoverWhitelistRequestListener getHandoverWhitelistRequestListener() {
        return mHandoverWhitelistRequestListener;
    }

    public void setHandoverWhitelistRequestListener(HandoverWhitelistRequestListener mHandoverWhitelistRequestListener) {
        this.mHandoverWhitelistRequestListener = mHandoverWhitelistRequestListener;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean mNeedRefresh) {
        this.mNeedRefresh = mNeedRefresh;
    }


    public interface HandoverWhitelistRequestListener {
        void onSuccess(HandoverWhitelistResponse response, BaseMtopRequest request, Object parameter);
    }


}
