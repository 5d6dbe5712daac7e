/*
 * Runs two independent MTOP calls for the current user, one asking whether face recognition is
 * required and one submitting a recognition, and reduces each result to simple callbacks. Each
 * flow keeps its own Subscription, cancelled when that flow is started again, and its own callback
 * field that the response listener reads only when a result arrives. A failed or incomplete check
 * is reported as no face check needed, except for the no-network code, and a failed submit is
 * reported as false.
 */
package com.milavan.ntms.app.zpb.mtop.manager;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.CheckFaceRecognitionRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoSubmitFaceRecognitionRequest;
import com.milavan.ntms.app.zpb.mtop.response.CheckFaceRecognitionResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSubmitFaceRecognitionResponse;
import com.milavan.sdk.router.Router;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class CheckFaceRecognitionManager {

    private Subscription mCheckFaceRecognitionSubscription;
    private Subscription mDoSubmitFaceRecognitionSubscription;

    public void checkNeedFaceRecognition(NeedCheckFaceRecognitionCallback callback) {
        // Stored before the request starts; since the listener reads this field later, a second
        // call swaps the callback that any still-delivered earlier result would reach.
        this.mCheckFaceRecognitionCallback = callback;
        if (mCheckFaceRecognitionSubscription != null) {
            mCheckFaceRecognitionSubscription.unsubscribe();
        }
        CheckFaceRecognitionRequest mtopRequest = new CheckFaceRecognitionRequest(ZPBRouterManager.PAGE_SEND);
        mtopRequest.setUserId(UserManager.getUserId());
        mCheckFaceRecognitionSubscription = AppMtopHelper.asyncRequest(mtopRequest, new AppMtopHelper
                .OnMtopResultListener<CheckFaceRecognitionResponse>() {

            @Override
            public void onMtopSuccess(CheckFaceRecognitionResponse response, BaseMtopRequest request, Object parameter) {
                // Defaults to false, so an empty reply counts as no check needed; for example, a
                // response whose outer data holds no inner data yields onNeedFaceCheck(false).
                boolean needFaceCheck = false;
                if (response != null && response.getData() != null && response.getData() != null && response.getData().getData() != null) {
                    needFaceCheck = response.getData().getData().needFaceRecognition;
                }
                if (mCheckFaceRecognitionCallback != null) {
                    mCheckFaceRecognitionCallback.onNeedFaceCheck(needFaceCheck);
                }
            }

            @Override
            public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable throwable, Object parameter) {
                if (mCheckFaceRecognitionCallback != null) {
                    // Only the no-network return code is surfaced separately; every other failure,
                    // including a null mtopResponse, falls back to onNeedFaceCheck(false).
                    if (mtopResponse != null && ("ANDROID_SYS_NO_NETWORK".equals(mtopResponse.getRetCode()))) {
                        mCheckFaceRecognitionCallback.onNetworkError(mtopResponse);
                    } else {
                        mCheckFaceRecognitionCallback.onNeedFaceCheck(false);
                    }
                }
            }

            @Override
            public void onLoading(BaseMtopRequest request, Object parameter) {

            }
        }, null);
    }

    private NeedCheckFaceRecognitionCallback mCheckFaceRecognitionCallback;

    /**
     * Exactly one of its methods is called per delivered check result, and only while a callback
     * is set.
     */
    public interface NeedCheckFaceRecognitionCallback {
        void onNeedFaceCheck(boolean need);

        void onNetworkError(MtopResponse mtopResponse);
    }

    private SubmitFaceRecognitionCallback mSubmitFaceRecognitionCallback;

    public void submitFaceRecognition(SubmitFaceRecognitionCallback callback) {
        // Same ordering rule as the check flow: the callback is set first and read when the reply
        // comes, so a later call redirects pending results.
        this.mSubmitFaceRecognitionCallback = callback;
        if (mDoSubmitFaceRecognitionSubscription != null) {
            mDoSubmitFaceRecognitionSubscription.unsubscribe();
        }
        DoSubmitFaceRecognitionRequest mtopRequest = new DoSubmitFaceRecognitionRequest(ZPBRouterManager.PAGE_SEND);
        mtopRequest.setUserId(UserManager.getUserId());
        // The same user id fills both the user and account fields of the submit request.
        mtopRequest.setAccountId(UserManager.getUserId());
        mDoSubmitFaceRecognitionSubscription = AppMtopHelper.asyncRequest(mtopRequest, new AppMtopHelper
                .OnMtopResultListener<DoSubmitFaceRecognitionResponse>() {

            @Override
            public void onMtopSuccess(DoSubmitFaceRecognitionResponse response, BaseMtopRequest request, Object parameter) {
                // Success needs the full nested data present with success true; anything missing
                // reports false.
                boolean success = false;
                if (response != null && response.getData() != null && response.getData() != null && response.getData().getData() != null) {
                    success = response.getData().getData().success;
                }
                if (mSubmitFaceRecognitionCallback != null) {
                    mSubmitFaceRecognitionCallback.onResult(success);
                }
            }

            @Override
            public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable throwable, Object parameter) {
                // In debug builds the server message is toasted before the caller hears of the
                // failure.
                if (Router.CONFIG.debug && mtopResponse != null) {
                    CNToast.showShort(XCommonManager.getContext(), mtopResponse.getRetMsg());
                }
                if (mSubmitFaceRecognitionCallback != null) {
                    mSubmitFaceRecognitionCallback.onResult(false);
                }
            }

            @Override
            public void onLoading(BaseMtopRequest request, Object parameter) {

            }
        }, null);
    }


    public interface SubmitFaceRecognitionCallback {
        void onResult(boolean success);
    }


}
