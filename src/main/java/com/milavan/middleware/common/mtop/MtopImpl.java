/*
 * Sends server API requests with tracing and logging, and runs them through an RxJava chain that
 * reports to an IUmbraListener. syncRequest records start and end traces, picks a project tag,
 * sends either a hand-built POST with extra headers or the manager's default request, and logs
 * both sides. The requestMtop overloads join three parts: MtopSubscribeImpl answers from
 * MtopMemCache or calls syncRequest on an io thread, MtopTransformer sets threads and fires
 * onLoading on the main thread, and MtopSubscriberImpl converts the response and passes the result
 * or error to the listener on the main thread.
 */
package com.milavan.middleware.common.mtop;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.MD5Util;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.XMtopRequest;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MtopImpl {
    /**
     * Extra headers merged into requests on the tagged logging path of syncRequest; they are added
     * after the project-tag header, so an entry with the same key replaces it. Static and shared;
     * ignored when null.
     */
    public static Map<String, String> commonHeaders;

    /**
     * The project tag is the configured default unless the request class carries a ProjectTag
     * annotation; for example a class annotated with tag "x" sends "x" whatever the config holds.
     */
    public static @Nullable
    MtopResponse syncRequest(XMtopRequest mtopRequest) {
        UTUtils.traceMtopRequestStart(mtopRequest.API_NAME);
        String scmProject = MtopConfigManager.getInstance().getProjectTag();
        ProjectTag tagNew = mtopRequest.getClass().getAnnotation(ProjectTag.class);
        if (null != tagNew) {
            scmProject = tagNew.tag();
        }
        boolean showLog = Config.showLog();
        CNLog.d("printmtop:(showLog,tag) = " + showLog + "," + scmProject);

        MtopResponse response;
        // Only when logging is on and a tag exists is the request built by hand as a POST with the
        // tag header and commonHeaders; otherwise the manager's default path runs without them.
        if (showLog && !TextUtils.isEmpty(scmProject)) {
            Mtop mtopInstance = AppMtopManager.getMTop();
            MtopBuilder builder = new MtopBuilder(mtopInstance, mtopRequest, mtopInstance.getTtid());
            HashMap headers = new HashMap();
            headers.put("EagleEye-UserData", scmProject);
            if (commonHeaders != null) {
                headers.putAll(commonHeaders);
            }
            response = builder.headers(headers).reqMethod(MethodEnum.POST).syncRequest();
        } else {
            response = AppMtopManager.syncRequest(mtopRequest);
        }
        String session = XCommonManager.getSession();
        // Only a prefix of the session reaches tracing: at most its first 8 characters, so a
        // 5-character session is sent whole and a 40-character one is cut to 8; a blank session
        // becomes the literal marker text.
        String session_flag = StringUtils.isBlank(session) ? "session == null" : session.substring(0, Math.min(session.length(), 8));
        // A null response is traced with an empty return code.
        UTUtils.traceMtopRequestEnd(mtopRequest.API_NAME, response == null ? "" : response.getRetCode(), session_flag);
        printReqRes(mtopRequest, response);
        return response;
    }

    /**
     * A request that fails to serialize is logged with empty request text, so logging never keeps
     * syncRequest from returning.
     */
    private static void printReqRes(IMTOPDataObject data, MtopResponse response) {
        Gson gson = new Gson();
        String reqDesc = "";
        try {
            reqDesc = gson.toJson(data);
        } catch (Throwable e) {
            CNLog.printStackTrace(e);
        }
        String respDesc = AppMtopManager.ConvertResponseToString(response);
        CNLog.d("printmtop:" + "__________________________________");
        CNLog.d("printmtop:" + "request:" + reqDesc);
        CNLog.d("printmtop:" + "reponse:" + respDesc);
        CNLog.d("printmtop:" + "__________________________________");
    }

    /**
     * Returns null without subscribing for a null request. The subscriber converts with the class
     * from the request's API descriptor, and the request object and what are passed to every
     * listener call.
     */
    public static Subscription requestMtop(int what, XMtopRequest mObject, IUmbraListener listener) {
        if (mObject == null) {
            return null;
        }

        MtopSubscribeImpl onMtopSubscribe = new MtopSubscribeImpl(mObject);
        MtopTransformer mtopTransformer = new MtopTransformer(what, listener);
        mtopTransformer.setObject(mObject);
        MtopSubscriberImpl mtopSubscriber = new MtopSubscriberImpl<>(what, listener);
        mtopSubscriber.mClazz = mObject.getApi().clazz();
        mtopSubscriber.mObject = mObject;
        return Observable.create(onMtopSubscribe).compose(mtopTransformer).subscribe(mtopSubscriber);
    }


    /**
     * Uses a fresh MtopSubscribeImpl for the request, so the memory cache check applies.
     */
    public static Subscription requestMtop(XMtopRequest mObject, MtopSubscriberImpl s) {
        return requestMtop(mObject, new MtopSubscribeImpl(mObject), s);
    }

    /**
     * Lets callers supply their own producer and subscriber; onMtopSubscribe must be non-null. The
     * producer gets the request only if it has none, and the transformer is built from the
     * subscriber's what and the listener inside its stub, so loading, result and error all reach
     * the same listener.
     */
    public static Subscription requestMtop(XMtopRequest mObject, MtopSubscribeImpl onMtopSubscribe, MtopSubscriberImpl s) {
        if (s == null || mObject == null) {
            return null;
        }

        s.mClazz = mObject.getApi().clazz();
        s.mObject = mObject;
        if (onMtopSubscribe.mRequest == null) {
            onMtopSubscribe.mRequest = mObject;
        }

        MtopTransformer mtopTransformer = new MtopTransformer(s.mWhat, s.mStub.getUmbraListener());
        mtopTransformer.setObject(mObject);
        return Observable.create(onMtopSubscribe).compose(mtopTransformer).subscribe(s);
    }

    /**
     * Uses the error text of an MtopMgr.MtopException when it is not blank; any other exception,
     * or null, gets defMsg.
     */
    public static String getMtopResponseMessage(AsynEventException e, String defMsg) {
        String msg = null;
        if (e instanceof MtopMgr.MtopException) {
            msg = ((MtopMgr.MtopException) e).getErrorMsg();
        }
        return StringUtils.isBlank(msg) ? defMsg : msg;
    }


    /**
     * Thread setup and loading callback for the listener chain; the no-argument constructor leaves
     * mStub null, so doOnFirst does nothing.
     */
    public static class MtopTransformer implements Observable.Transformer<Object, Object> {
        UmbraAsynStub mStub;
        int mWhat;
        Object mObject;

        public MtopTransformer(int what, IUmbraListener listener) {
            mWhat = what;
            mStub = new UmbraAsynStub(listener);
        }


        public MtopTransformer() {
        }

        @Override
        public Observable<Object> call(Observable<Object> observable) {
            // On the main thread onLoading is called right away, while the chain is being
            // composed, as there is no thread to hop to.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                doOnFirst();
                return observable.subscribeOn(Schedulers.io())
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
            } else {
                // From any other thread, the later subscribeOn(mainThread) makes subscription, and
                // so the doOnSubscribe action, run on the main thread, while the earlier
                // subscribeOn keeps the request on the io scheduler; both branches deliver results
                // on the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                doOnFirst();
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread())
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
        }

        public MtopTransformer setObject(Object mObject) {
            this.mObject = mObject;
            return this;
        }

        protected void doOnFirst() {
            if (mStub != null && mStub.getUmbraListener() != null) {
                mStub.getUmbraListener().onLoading(mObject, mWhat);
            }
        }

        protected void doOnCompleted() {

        }

        protected void doOnError() {

        }
    }

    /**
     * Producer that answers from the memory cache when the API is enabled for it, otherwise calls
     * syncRequest on the subscribing thread, which is io in this chain.
     */
    public static class MtopSubscribeImpl implements Observable.OnSubscribe<MtopResponse> {

        protected XMtopRequest mRequest;

        public MtopSubscribeImpl(XMtopRequest request) {
            mRequest = request;
        }

        @Override
        public void call(Subscriber<? super MtopResponse> subscriber) {
            if (mRequest == null) {
                subscriber.onError(new MtopMgr.MtopException(com.milavan.middleware.common.R.string.err_network));
                return;
            }
            MtopResponse response = null;
            boolean success = false;
            boolean enable = false;
            String key = null;
            // Any cache failure is printed and ignored, leaving response null so the real request
            // runs.
            try {
                enable = MtopMemCache.getInstence().isEnableByApi(mRequest.API_NAME);
                // Requests that serialize to the same JSON share one key, so two calls with
                // identical fields get the same cached response.
                if (enable) {
                    CNLog.d("MtopMemCache start " + mRequest.API_NAME);
                        // cache key is the MD5 of the serialized request
                        key = MD5Util.get32MD5(JSON.toJSONString(mRequest));
                        response = MtopMemCache.getInstence()
                                .getMtopResponse(key);
                        if (response != null) {
                            success = true;
                        }
                        CNLog.d("MtopMemCache get api :" + mRequest.API_NAME + " result: " + success);
                    }
            }catch (Exception e){
                e.printStackTrace();
            }

            // A cache miss, a disabled cache or a cache error all fall through to the real
            // request.
            if (response == null) {
                response = MtopImpl.syncRequest(mRequest);
            }

            if (response == null) {
                subscriber.onError(new MtopMgr.MtopException(com.milavan.middleware.common.R.string.err_network));
            } else {
                if (response.isApiSuccess()) {
                    // Only successful responses are stored, and a cache hit is not stored again;
                    // if building the key failed, key is null and cacheMtopResponse ignores it.
                    if (enable) {
                        if (!success) {
                            MtopMemCache.getInstence()
                                    .cacheMtopResponse(key, response);
                        }
                    }
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else {
                    // API failures carry the response, so the error passed to the listener keeps
                    // it.
                    subscriber.onError(new MtopMgr.MtopException(response));
                }
            }
        }
    }

    /**
     * Hands results to an IUmbraListener on the main thread; each callback first calls
     * beforeHandlerMessage, and exceptions thrown by the listener are printed, not rethrown.
     */
    public static class MtopSubscriberImpl<T extends BaseOutDo> extends Subscriber<MtopResponse> {
        UmbraAsynStub mStub;
        int mWhat;
        Class<T> mClazz;
        Object mObject;

        public MtopSubscriberImpl(int what, IUmbraListener listener) {
            mWhat = what;
            mStub = new UmbraAsynStub(listener);
        }

        /**
         * Nothing to do here: the value was already delivered in onNext.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            try {
                IUmbraListener listener = mStub.getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(mObject, mWhat);
                    AsynEventException err = null;
                    // MtopMgr exceptions pass through unchanged; anything else is wrapped in an
                    // AsynEventException with an empty message and the original throwable
                    // attached.
                    if (e instanceof MtopMgr.MtopException) {
                        err = (AsynEventException) e;
                    } else {
                        err = new AsynEventException("")
                                .setCatchException(e);
                    }
                    listener.onError(mObject, mWhat, "", err);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onNext(MtopResponse mtopResponse) {
            try {
                IUmbraListener listener = mStub.getUmbraListener();
                if (listener != null) {
                    listener.beforeHandlerMessage(mObject, mWhat);
                    listener.onHandlerResult(mObject, mWhat, afterExecute(mtopResponse));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Converts the raw response to mClazz; subclasses can override this to give
         * onHandlerResult a different object.
         */
        protected Object afterExecute(MtopResponse mtopResponse) {
            return AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
        }
    }
}
