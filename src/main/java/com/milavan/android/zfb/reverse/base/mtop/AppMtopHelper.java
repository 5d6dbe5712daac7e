/*
 * Runs Mtop requests described by BaseMtopRequest objects, either blocking on the caller's thread
 * or as an RxJava chain that reports progress to an OnMtopResultListener. On the async path,
 * OnMtopSubscribe makes the blocking call and turns a null request, a null response or a failed
 * API result into an MtopException. MtopTransformer then moves that work to the io scheduler and
 * fires onLoading on the main thread. MtopSubscriber stores the converted result from onNext and
 * gives it to the listener when completion arrives. The same request and pass-through object go
 * with every callback, so one listener can tell calls apart.
 */
package com.milavan.android.zfb.reverse.base.mtop;

import android.support.annotation.Nullable;

import com.milavan.android.zfb.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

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
     * 同步请求Mtop接口
     *
     * @param request MtopRequest
     * @return MtopResponse
     */
    @Nullable
    public static MtopResponse syncRequest(BaseMtopRequest request) {
        // The project name comes from the request class's MtopProject annotation and is null when
        // the class has none.
        return AppMtopManager.syncRequest(request, request.getScmProject());
    }

    /**
     * 异步请求Mtop接口
     *
     * @param request BaseMtopRequest
     * @param listener OnMtopResultListener
     * @param object 透传给回调的参数
     * @param <T> MtopResponse
     * @return Subscription
     */
    public static <T extends MtopResponse> Subscription asyncRequest(
            final BaseMtopRequest request,
            final OnMtopResultListener listener, final Object object) {
        // The request class must carry an MtopApi annotation, because its clazz() is read directly
        // from getApi() with no null check.
        Class clazz = request.getApi().clazz();
        return asyncRequest(request, clazz, listener, object);
    }

    /**
     * 异步请求Mtop接口
     *
     * @param request BaseMtopRequest
     * @param clazz MtopResponse的实现类class
     * @param listener OnMtopResultListener
     * @param object 透传给回调的参数
     * @param <T> MtopResponse
     * @return Subscription
     */
    public static <T extends MtopResponse> Subscription asyncRequest(
            final BaseMtopRequest request, final Class clazz, final OnMtopResultListener listener, final Object object) {
        OnMtopSubscribe onSubscribe = new OnMtopSubscribe<>(request, clazz);
        MtopTransformer transformer
                = new MtopTransformer(request, listener, object);
        MtopSubscriber subscriber = new MtopSubscriber<>(request, clazz, listener, object);
        // Nothing runs until subscribe. The chain emits either one converted response followed by
        // completion, or a single error. Unsubscribing the returned Subscription stops further
        // callbacks.
        return Observable.create(onSubscribe)
                .compose(transformer)
                .subscribe(subscriber);
    }

    /**
     * Makes the request synchronously inside the Observable, so it runs on whatever scheduler the
     * chain subscribes on.
     */
    private static class OnMtopSubscribe<T extends BaseMtopResponse>
            implements Observable.OnSubscribe<BaseMtopResponse> {

        BaseMtopRequest mRequest;
        private Class<T> mResponseClass;

        public OnMtopSubscribe(BaseMtopRequest request, Class<T> tClass) {
            mRequest = request;
            mResponseClass = tClass;
        }

        @Override
        public void call(Subscriber<? super BaseMtopResponse> subscriber) {
            // A missing request or response is reported as an MtopException that carries only a
            // string resource id, which getErrorMsg later resolves from resources.
            if (mRequest == null) {
                subscriber.onError(new MtopException(R.string.apk_zfb_err_no_request));
                return;
            }
            MtopResponse response = AppMtopManager.syncRequest(mRequest, mRequest.getScmProject());
            //response 为空，直接返回
            if (response == null) {
                subscriber.onError(new MtopException(R.string.apk_zfb_err_no_response));
                return;
            }
            //接口调用许可成功，返回reponse
            if (response.isApiSuccess()) {
                // onNext must come before onCompleted, because MtopSubscriber passes the stored
                // result to the listener only when completion arrives.
                subscriber.onNext(
                        AppMtopManager.ConvertResponseToOutputResult(response, mResponseClass));
                subscriber.onCompleted();
                return;
            }
            //接口调用失败，抛出异常，方便接收方调用接口的相关方法
            subscriber.onError(new MtopException(response));
        }
    }

    /**
     * Adds threading and side-effect hooks to the request Observable. Only the loading hook
     * reaches the listener; the completion and error hooks are empty here.
     */
    private static class MtopTransformer
            implements Observable.Transformer<MtopResponse, MtopResponse> {

        private BaseMtopRequest mRequest;
        private OnMtopResultListener mListener;
        private Object mArg;

        public MtopTransformer(
                BaseMtopRequest request, OnMtopResultListener listener, Object arg) {
            mRequest = request;
            mListener = listener;
            mArg = arg;
        }

        @Override
        public Observable<MtopResponse> call(Observable<MtopResponse> mtopResponseObservable) {
            // The io subscribeOn nearest the source decides where the request runs. The later
            // main-thread subscribeOn governs the doOnSubscribe above it. So onLoading runs on the
            // main thread before the request starts on io, and observeOn puts every later callback
            // on the main thread.
            return mtopResponseObservable
                    .subscribeOn(Schedulers.io())   //在io上请求Mtop
                    .doOnSubscribe(new Action0() {  //请求Mtop同时执行该动作，对于异步请求，该动作实现在主线程运行
                        @Override
                        public void call() {
                            doOnFirst();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread()) //在主线程执行动作
                    .observeOn(AndroidSchedulers.mainThread())   //在主线程响应Mtop返回结果
                    .doOnCompleted(new Action0() {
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

        /**
         * Called once per subscription; with a null listener nothing happens.
         */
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
     * Keeps the single emitted result until completion. On error mResult stays unset and
     * onMtopSuccess is not called.
     */
    private static class MtopSubscriber<T extends BaseMtopResponse> extends Subscriber<T> {

        private T mResult;
        private BaseMtopRequest mRequest;
        private Class<T> mClazz;
        private OnMtopResultListener mListener;
        private Object mArg;

        public MtopSubscriber(BaseMtopRequest request, Class<T> clazz, OnMtopResultListener<T> listener, Object arg) {
            mRequest = request;
            mClazz = clazz;
            mListener = listener;
            mArg = arg;
        }

        @Override
        public void onCompleted() {
            if (mListener != null) {
                // If no onNext arrived before completion, the listener receives null as the
                // result.
                mListener.onMtopSuccess(mResult, mRequest, mArg);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // MtopExceptions from this chain carry the failed response, or null when the request
            // or response was missing. Any other Throwable is passed with a null response.
            if (mListener != null && throwable instanceof MtopException) {
                MtopException e = (MtopException) throwable;
                mListener.onMtopError(e.getMtopResponse(), mRequest, throwable, mArg);
            } else if (mListener != null) {
                mListener.onMtopError(null, mRequest, throwable, mArg);
            }
        }

        @Override
        public void onNext(T t) {
            onResult(t);
        }

        /**
         * Protected so a subclass can inspect or change each result; only the last stored value is
         * delivered.
         */
        protected void onResult(T t) {
            mResult = t;
        }
    }

    /**
     * Wraps either a failed MtopResponse or a string resource id, and each constructor sets only
     * one of them. The base code is -1 in both cases.
     */
    public static class MtopException extends AsynEventException {

        private MtopResponse mMtopResponse;
        private int mErrStrId;

        public MtopException(MtopResponse response) {
            super(-1);
            mMtopResponse = response;
        }

        public MtopException(int errStrId) {
            super(-1);
            mErrStrId = errStrId;
        }

        /**
         * Order of choice: with no response, the resource message, or null when the id is 0;
         * otherwise retMsg if it is not blank, else retCode. For example, a response with a blank
         * retMsg and retCode "FAIL" yields "FAIL".
         */
        public String getErrorMsg(){
            if(mMtopResponse == null){
                if(mErrStrId == 0){
                    return null;
                }
                return XCommonManager.getContext().getResources().getString(mErrStrId);
            }
            if(!StringUtils.isBlank(mMtopResponse.getRetMsg())){
                return mMtopResponse.getRetMsg();
            }
            return mMtopResponse.getRetCode();
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        /**
         * These response accessors return null for exceptions built from a resource id.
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
     * All three calls arrive on the main thread: onLoading first, then onMtopSuccess or
     * onMtopError.
     */
    public interface OnMtopResultListener<T extends BaseMtopResponse> {

        void onLoading(BaseMtopRequest request, Object arg);

        void onMtopSuccess(T t, BaseMtopRequest request, Object arg);

        void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable error, Object arg);

    }

}
