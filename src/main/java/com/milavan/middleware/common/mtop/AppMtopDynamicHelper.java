/*
 * Runs one mtop request off the main thread with RxJava and reports the outcome to a listener on
 * the main thread. asyncRequest joins three parts: OnMtopSubscribe performs the blocking request
 * and turns a missing request, a missing response or a non-success response into an MtopException;
 * MtopTransformer chooses the threads and fires onLoading when subscription starts; MtopSubscriber
 * keeps the emitted response and calls onMtopSuccess on completion or onMtopError on failure. The
 * listener gets back the request and arg unchanged in each callback, and a null listener receives
 * nothing. The returned Subscription can be used to unsubscribe before the result arrives.
 */
package com.milavan.middleware.common.mtop;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.umbra.UmbraApplication;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppMtopDynamicHelper {
    /**
     * Subscribing happens inside this call, so the request starts at once; a null request still
     * produces an error callback carrying a string resource id rather than throwing.
     */
    public static <T extends MtopResponse> Subscription asyncRequest(MtopRequest request,
                                                                     OnMtopResultListener listener,
                                                                     Object arg) {
        OnMtopSubscribe onMtopSubscribe = new OnMtopSubscribe(request, arg);
        MtopTransformer mtopTransformer = new MtopTransformer(request, listener, arg);
        MtopSubscriber mtopSubscriber = new MtopSubscriber(request, listener, arg);

        // compose applies the thread and hook setup to the source before the subscriber is
        // attached.
        return Observable.create(onMtopSubscribe).compose(mtopTransformer).subscribe(mtopSubscriber);
    }

    private static class OnMtopSubscribe implements Observable.OnSubscribe<MtopResponse> {

        private MtopRequest mRequest;
        private Object mObj;

        public OnMtopSubscribe(MtopRequest request, Object obj) {
            mRequest = request;
            mObj = obj;
        }

        /**
         * Runs on the io scheduler chosen by MtopTransformer and emits either one response
         * followed by completion, or one error.
         */
        public void call(Subscriber<? super MtopResponse> subscriber) {

            if (null == mRequest) {
                subscriber.onError(new MtopException(R.string.mtop_err_no_request));
                return;
            }

            // syncRequest blocks the calling thread until the response is back; its second
            // argument is null here.
            MtopResponse mtopResponse =  AppMtopManager.syncRequest(mRequest, null);

            if(mtopResponse == null){

                subscriber.onError(new MtopException(R.string.mtop_err_no_response));
                return;
            }

            if (mtopResponse.isApiSuccess()) {
                subscriber.onNext(mtopResponse);
                subscriber.onCompleted();
            } else {
                // A response that is not an API success is wrapped whole, so the listener can
                // still read its ret code and message.
                subscriber.onError(new MtopException(mtopResponse));
            }
        }
    }


    private static class MtopTransformer implements Observable.Transformer<MtopResponse, MtopResponse> {
        private MtopRequest mRequest;
        private OnMtopResultListener mListener;
        private Object mArg;

        public MtopTransformer(MtopRequest request, OnMtopResultListener listener, Object arg) {
            mRequest = request;
            mListener = listener;
            mArg = arg;
        }

        @Override
        public Observable<MtopResponse> call(Observable<MtopResponse> tObservable) {
            // The first subscribeOn puts the blocking request on the io scheduler; the later
            // subscribeOn(mainThread) decides where doOnSubscribe runs, so onLoading fires on the
            // main thread; observeOn moves the result and error delivery to the main thread.
            return tObservable.subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            doOnFirst();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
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
         * Invoked once at subscription, before the request runs, so the listener sees onLoading
         * ahead of either result callback.
         */
        protected void doOnFirst() {
            if(null != mListener) {
                mListener.onLoading(mRequest, mArg);
            }
        }

        /**
         * Empty hooks left protected so a subclass can react to completion or error.
         */
        protected void doOnCompleted() {}

        protected void doOnError() {}
    }

    private static class MtopSubscriber extends Subscriber<MtopResponse> {

        private MtopRequest mRequest;
        private OnMtopResultListener mListener;
        private Object mArg;

        /**
         * Set by onNext; onCompleted reads it, so completion must follow the emission.
         */
        private MtopResponse mResult;

        public MtopSubscriber(MtopRequest request, OnMtopResultListener listner, Object arg) {
            mRequest = request;
            mListener = listner;
            mArg = arg;
        }

        /**
         * Delivers the response stored in onNext, then unsubscribes to release the chain.
         */
        @Override
        public void onCompleted() {
            if(null != mListener) {
                mListener.onMtopSuccess(mResult, mRequest, mArg);
            }
            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {

            // An MtopException passes its response, which is null when the request or response was
            // missing; any other throwable is reported with a null response.
            if(null != mListener &&  e instanceof MtopException) {
                MtopException ex = (MtopException) e;
                mListener.onMtopError(ex.getMtopResponse(), mRequest, e, mArg);
            } else if (null != mListener) {
                mListener.onMtopError(null, mRequest, e, mArg);
            }
            unsubscribe();
        }

        @Override
        public void onNext(MtopResponse mtopResponse) {
            onResult(mtopResponse);
        }

        protected void onResult(MtopResponse response) {
            mResult = response;
        }
    }

    /**
     * onLoading is called first, then one of onMtopSuccess or onMtopError for each request.
     */
    public interface OnMtopResultListener {
        void onMtopSuccess(MtopResponse response, MtopRequest lastRequest, Object arg);
        void onMtopError(MtopResponse response, MtopRequest lastRequest, Throwable e, Object arg);
        void onLoading(MtopRequest lastRequest, Object arg);
    }


    /**
     * Either carries a failed response or a string resource id, never both; both constructors pass
     * -1 as the base code.
     */
    public static class MtopException extends AsynEventException {
        private int mErrStrId;
        private MtopResponse mMtopResponse;

        public MtopException(MtopResponse response) {
            super(-1);
            mMtopResponse = response;
        }

        public MtopException(int errStrId) {
            super(-1);
            mErrStrId = errStrId;
        }

        /**
         * Falls back in order: with no response and no id, null; with no response, the resource
         * string; otherwise the response's ret message if not blank, else its ret code.
         */
        public String getErrorMsg() {
            if(null == mMtopResponse) {
                if(0 == mErrStrId) {
                    return null;
                }
                return ResourceUtils.getResString(UmbraApplication.getInstance().getApplication(), mErrStrId);
            }
            if(!StringUtils.isBlank(mMtopResponse.getRetMsg())) {
                return mMtopResponse.getRetMsg();
            }
            return mMtopResponse.getRetCode();
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        /**
         * These getters return null when the exception was built from a string id rather than a
         * response.
         */
        public String getRetCode() {
            return null != mMtopResponse ? mMtopResponse.getRetCode() : null;
        }

        public String getRetMsg() {
            return null != mMtopResponse ? mMtopResponse.getRetMsg() : null;
        }

        public String getApi() {
            return null != mMtopResponse ? mMtopResponse.getApi() : null;
        }

        /**
         * Returns 0 when the exception was built from a response.
         */
        public int getErrStringId() {
            return mErrStrId;
        }
    }
}
