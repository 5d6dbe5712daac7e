/*
 * Runs a server API request either synchronously or as an RxJava chain whose results reach
 * callbacks on the Android main thread. The asynchronous path joins three pieces: OnMtopSubscribe
 * makes the request on an io thread, converts a successful response to the chosen class and emits
 * it, or emits an MtopException; MtopTransformer moves the work to the io scheduler, fires
 * onLoading on the main thread at subscription and delivers events on the main thread;
 * MtopSubscriber keeps the emitted result and reports it as success on completion, or reports an
 * error. The optional background listener sees the outcome on the io thread before the value is
 * handed on to the main thread.
 */
package com.milavan.middleware.common.mtop;

import android.support.annotation.Nullable;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.BaseMtopResponse;
import com.milavan.umbra.UmbraApplication;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.google.gson.Gson;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppMtopHelper {
    /**
     * Runs the request through the manager's synchronous call, passing the request's own project
     * tag; the result may be null, as the annotation says, so callers must check it.
     */
    public static @Nullable
    MtopResponse syncRequest(BaseMtopRequest request) {
        return AppMtopManager.syncRequest(request, request
            .getScmProject());
    }

    /**
     * The response class comes from the request's API descriptor and no background listener is
     * used.
     */
    public static <T extends MtopResponse> Subscription asyncRequest(BaseMtopRequest request, OnMtopResultListener listener, Object arg) {
        return asyncRequest(request, request.getApi().clazz(), listener,
            (OnMtopBackgroupResultListener) null, arg);
    }

    /**
     * Same as above but with an explicit response class, which decides what a successful response
     * is converted into.
     */
    public static <T extends MtopResponse> Subscription asyncRequest(BaseMtopRequest request, Class c, OnMtopResultListener listener, Object arg) {
        return asyncRequest(request, c, listener, (OnMtopBackgroupResultListener) null, arg);
    }

    /**
     * Takes the response class from the request's API descriptor and forwards the background
     * listener.
     */
    public static <T extends MtopResponse> Subscription asyncRequest(BaseMtopRequest request, OnMtopResultListener listener, OnMtopBackgroupResultListener backgroupListener, Object arg) {
        return asyncRequest(request, request.getApi().clazz(), listener,
            backgroupListener, arg);
    }


    /**
     * Every overload ends here. Each call builds fresh pipeline objects and subscribes at once;
     * arg is passed unchanged to every callback, and unsubscribing through the returned
     * Subscription stops delivery to the listener.
     */
    public static <T extends MtopResponse> Subscription asyncRequest(BaseMtopRequest request, Class c, OnMtopResultListener listener, OnMtopBackgroupResultListener backgroupListener, Object arg) {
        OnMtopSubscribe onMtopSubscribe = new OnMtopSubscribe<>(request, c,
            backgroupListener, arg);
        MtopTransformer mtopTransformer = new MtopTransformer(request, listener,
            arg);
        MtopSubscriber mtopSubscriber = new MtopSubscriber<>(request, c,
            listener, arg);
        return Observable.create(onMtopSubscribe).compose(mtopTransformer)
            .subscribe(mtopSubscriber);
    }


    /**
     * Producer side of the chain; call runs on the thread picked by subscribeOn, which the
     * transformer sets to the io scheduler.
     */
    private static class OnMtopSubscribe<T extends BaseMtopResponse> implements Observable.OnSubscribe<BaseMtopResponse> {

        private Class<T> mResponseClass;
        BaseMtopRequest mRequest;
        private OnMtopBackgroupResultListener mMtopResultListener;
        private Object mObj;

        public OnMtopSubscribe(BaseMtopRequest request, Class<T> responseClass, OnMtopBackgroupResultListener mtopResultListener, Object obj) {
            mRequest = request;
            mResponseClass = responseClass;
            mMtopResultListener = mtopResultListener;
            mObj = obj;
        }

        @Override
        public void call(Subscriber<? super BaseMtopResponse> subscriber) {
            // A null request fails at once with a string-resource error, so getMtopResponse on
            // that exception returns null and getErrorMsg resolves the resource text.
            if (mRequest == null) {
                subscriber.onError(new MtopException(com.milavan.middleware.common.R.string
                    .mtop_err_no_request));
                return;
            }
            MtopResponse response = null;
            response = AppMtopManager.syncRequest(mRequest,
                mRequest.getScmProject());
            // A missing response also fails with a resource-id error rather than one that carries
            // a response.
            if (response == null) {
                subscriber.onError(new MtopException(com.milavan.middleware.common.R.string.mtop_err_no_response));
            } else {
                // Only an API-level success is converted, using the class chosen by the overload.
                if (response.isApiSuccess()) {
                    BaseMtopResponse result = AppMtopManager
                        .ConvertResponseToOutputResult(response,
                            mResponseClass);
                    // The background listener runs here on the io thread, before onNext passes the
                    // result to the main thread, so it can do slow work with the converted result.
                    if (mMtopResultListener != null) {
                        mMtopResultListener
                            .onMtopSuccessInBackgroup(result, mRequest,
                                mObj);
                    }
                    // onNext must come before onCompleted: MtopSubscriber only stores the value in
                    // onNext and reports success in onCompleted.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // The failed response is wrapped so the main-thread subscriber can take it
                    // back out through getMtopResponse.
                    MtopException e = new MtopException(response);
                    if (mMtopResultListener != null) {
                        mMtopResultListener
                            .onMtopErrorInBackgroup(response, mRequest,
                                e, mObj);
                    }
                    subscriber.onError(e);
                }
            }
            // Logging runs after the subscriber has been signalled and only when a response
            // exists; Gson serializes both objects each time.
            if (mRequest != null && response != null) {
                Gson gson = new Gson();
                String mtopRequest = gson.toJson(mRequest);
                String mtopResponse = gson.toJson(response);
                CNLog.i("AppMtopHelper", "request", mtopRequest);
                CNLog.i("AppMtopHelper", "response", mtopResponse);
            }
        }
    }

    /**
     * Applies the threading to the chain and fires the loading callback; doOnCompleted and
     * doOnError are empty protected hooks that subclasses can override.
     */
    private static class MtopTransformer implements Observable.Transformer<MtopResponse, MtopResponse> {
        private BaseMtopRequest mRequest;
        private OnMtopResultListener mListener;
        private Object mArg;

        public MtopTransformer(BaseMtopRequest request, OnMtopResultListener listener, Object arg) {
            mRequest = request;
            mListener = listener;
            mArg = arg;

        }

        @Override
        public Observable<MtopResponse> call(Observable<MtopResponse> observable) {
            // Order matters: the first subscribeOn puts the request on the io scheduler, while the
            // later subscribeOn(mainThread) makes subscription, and so the doOnSubscribe action
            // and onLoading, run on the main thread; observeOn then delivers values, completion
            // and errors on the main thread.
            return observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        doOnFirst();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new
                    Action0() {

                    @Override
                    public void call() {
                        doOnCompleted();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doOnError();
                    }
                });
        }

        protected void doOnFirst() {
            if (mListener != null) {
                mListener.onLoading(mRequest, mArg);
            }
        }

        protected void doOnCompleted() {

        }

        protected void doOnError() {

        }
    }

    /**
     * Consumer side, running on the main thread; mResult holds the value from onNext until
     * onCompleted reports it.
     */
    private static class MtopSubscriber<T extends BaseMtopResponse> extends Subscriber<T> {

        private BaseMtopRequest mRequest;
        private Class<T> mClazz;
        private OnMtopResultListener mListener;
        private T mResult;
        private Object mArg;

        public MtopSubscriber(BaseMtopRequest request, Class<T> clazz, OnMtopResultListener<T> listener, Object arg) {
            mRequest = request;
            mClazz = clazz;
            mListener = listener;
            mArg = arg;
        }

        /**
         * Success is reported on completion with the stored value; OnMtopSubscribe emits exactly
         * one value before completing, so mResult is set by then.
         */
        @Override
        public void onCompleted() {
            if (mListener != null) {
                mListener.onMtopSuccess(mResult, mRequest, mArg);
            }
            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            // For an MtopException the listener receives its response, which is null for the
            // resource-id errors; any other throwable is reported with a null response.
            if (mListener != null && e instanceof MtopException) {
                MtopException mtopErrorMessage = (MtopException) e;
                mListener.onMtopError(mtopErrorMessage.getMtopResponse(),
                    mRequest, e, mArg);
            } else if (mListener != null) {
                mListener.onMtopError(null, mRequest, e, mArg);
            }
            unsubscribe();
        }

        @Override
        public void onNext(T t) {
            onResult(t);
        }

        protected void onResult(T result) {
            mResult = result;
        }
    }

    /**
     * Error that carries either the failed server response or a string resource id, never both,
     * since each constructor sets only one.
     */
    public static class MtopException extends AsynEventException {
        private MtopResponse mMtopResponse;
        private int mErrStrId;

        public MtopException(MtopResponse mtopResponse) {
            super(-1);
            this.mMtopResponse = mtopResponse;
        }

        public MtopException(int errStringId) {
            super(-1);
            this.mErrStrId = errStringId;
        }

        /**
         * Message priority: the response's retMsg if it is not blank, else its retCode; with no
         * response, the resource text, or null when the id is 0. For example a response with a
         * blank retMsg yields its retCode.
         */
        public String getErrorMsg() {
            if (mMtopResponse == null) {
                return mErrStrId == 0 ? null :
                    ResourceUtils.getResString(UmbraApplication.getInstance().getApplication(), mErrStrId);
            }
            if (!StringUtils.isBlank(mMtopResponse.getRetMsg())) {
                return mMtopResponse.getRetMsg();
            }
            return mMtopResponse.getRetCode();
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        /**
         * These accessors return null for resource-id errors, which carry no response.
         */
        public String getRetCode() {
            return mMtopResponse != null ? mMtopResponse.getRetCode() : null;
        }

        public String getRetMsg() {
            return mMtopResponse != null ? mMtopResponse.getRetMsg() : null;
        }

        public String getApi() {
            return mMtopResponse != null ? mMtopResponse.getApi() : null;
        }

        public int getErrStringId() {
            return mErrStrId;
        }
    }

    /**
     * Main-thread callbacks as used by asyncRequest: onLoading at subscription, then exactly one
     * of onMtopError or onMtopSuccess; obj is the arg given to asyncRequest.
     */
    public interface OnMtopResultListener<T extends BaseMtopResponse> {
        void onLoading(BaseMtopRequest request, Object obj);

        void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable e, Object obj);

        void onMtopSuccess(T response, BaseMtopRequest request, Object obj);
    }

    /**
     * Called on the io thread inside the request, before the main-thread listener hears of the
     * result.
     */
    public interface OnMtopBackgroupResultListener<T extends BaseMtopResponse> {
        void onMtopSuccessInBackgroup(T response, BaseMtopRequest request, Object obj);

        void onMtopErrorInBackgroup(MtopResponse response, BaseMtopRequest request, Throwable e, Object obj);
    }
}
