package com.milavan.android.zfb.mtop;

import android.os.Looper;

import com.milavan.android.zfb.mtop.request.BaseRequest;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The distribution centre's mtop calls: a request runs on the io scheduler, its answer is parsed
 * into the subscriber's response class and delivered on the main thread; a failed answer reaches
 * onError as an MtopException.
 */
public class MtopMgr {

    /**
     * Fills the common fields: the session, the permission the call is made under and the chosen
     * distribution centre.
     */
    public static void fillRequest(BaseRequest request, String permissionCode) {
        request.setSession(UserManager.getSession());
        request.setPermissionCode(permissionCode);
        DistCenter distCenter = UserManager.getDistCenter(EnumProduct.ZFB.getValue());
        if (distCenter != null) {
            request.setDistCenterId(distCenter.getId());
        }
    }

    public static Subscription requestMtop(OnMtopSubscribe mtopSub, Observable.Transformer mtopTransformer, MtopSubscriber mtopSubscriber) {
        if (mtopSub == null || mtopTransformer == null || mtopSubscriber == null) return null;
        mtopSub.mClazz = mtopSubscriber.mClazz;
        mtopSub.mSubscriber = mtopSubscriber;
        return Observable.create(mtopSub).compose(mtopTransformer).subscribe(mtopSubscriber);
    }

    /**
     * Q is the request's class, T the answer's.
     */
    public static class OnMtopSubscribe<Q extends BaseRequest, T extends BaseOutDo> implements Observable.OnSubscribe<T> {

        private final Q mRequest;

        private Class<T> mClazz;

        private MtopSubscriber mSubscriber;

        public OnMtopSubscribe(Q request) {
            mRequest = request;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            MtopProject project = mRequest.getClass().getAnnotation(MtopProject.class);
            MtopResponse response = project != null && !StringUtils.isBlank(project.project())
                    ? AppMtopManager.syncRequest(mRequest, project.project())
                    : AppMtopManager.syncRequest(mRequest);
            if (response != null && response.isApiSuccess()) {
                subscriber.onNext(AppMtopManager.ConvertResponseToOutputResult(response, mClazz));
                subscriber.onCompleted();
            } else {
                MtopException exception = new MtopException(response);
                // A subscriber may read a failed answer's body too (warnings that carry data).
                if (response != null && mSubscriber != null && mSubscriber.isParseException(response)) {
                    try {
                        exception.setResponse(AppMtopManager.ConvertResponseToOutputResult(response, mClazz));
                    } catch (Exception ignored) {
                    }
                }
                subscriber.onError(exception);
            }
        }
    }

    /**
     * The pages' subscribers come in two kinds: some override onNext(T), others onNext(BaseOutDo)
     * and pass the answer on with super.onNext. The subscriber is therefore a raw Subscriber: rx
     * hands the answer to onNext(Object), which gives the page's override the first look
     * (through onNext(T)); what the override passes on reaches onResult.
     */
    public static abstract class MtopSubscriber<T extends BaseOutDo> extends Subscriber {

        protected Class<T> mClazz;

        private boolean mDispatching;

        public MtopSubscriber(Class<T> clazz) {
            mClazz = clazz;
        }

        protected abstract void onResult(T response);

        /**
         * Whether a failed answer's body is parsed too and put on the MtopException; none is by
         * default.
         */
        public boolean isParseException(MtopResponse response) {
            return false;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(Object response) {
            if (mDispatching) {
                onResult((T) response);
                return;
            }
            mDispatching = true;
            try {
                onNext((T) response);
            } finally {
                mDispatching = false;
            }
        }

        public void onNext(T response) {
            onResult(response);
        }
    }

    public static class MtopException extends Exception {

        private final MtopResponse mMtopResponse;

        private BaseOutDo mResponse;

        public MtopException(MtopResponse response) {
            mMtopResponse = response;
        }

        /**
         * The answer's message, else its code; null without an answer.
         */
        public String getErrorMsg() {
            if (mMtopResponse == null) return null;
            if (!StringUtils.isBlank(mMtopResponse.getRetMsg())) return mMtopResponse.getRetMsg();
            return mMtopResponse.getRetCode();
        }

        public MtopResponse getMtopResponse() {
            return mMtopResponse;
        }

        public String getRetCode() {
            return mMtopResponse != null ? mMtopResponse.getRetCode() : null;
        }

        public String getRetMsg() {
            return mMtopResponse != null ? mMtopResponse.getRetMsg() : null;
        }

        /**
         * The failed answer parsed into the response class, cached by the caller that parsed it.
         */
        public BaseOutDo getResponse() {
            return mResponse;
        }

        public void setResponse(BaseOutDo response) {
            mResponse = response;
        }
    }

    /**
     * Moves the call off the main thread and back; doOnFirst runs as the call starts (show a
     * progress), doOnCompleted and doOnError when it ends.
     */
    public static class MtopTransformer<T> implements Observable.Transformer<T, T> {

        @Override
        public Observable<T> call(Observable<T> observable) {
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                doOnFirst();
            } else {
                observable = observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        doOnFirst();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
            return observable
                    .subscribeOn(Schedulers.io())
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

        protected void doOnFirst() {
        }

        protected void doOnCompleted() {
        }

        protected void doOnError() {
        }
    }
}
