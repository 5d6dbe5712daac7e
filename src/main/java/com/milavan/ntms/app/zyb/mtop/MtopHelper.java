/*
 * Sends an MTOP request asynchronously and routes its outcome to an OnMtopResultListener.
 * asynRequestMtop hands MtopMgr three objects: the wrapped request, a MtopTransformerWithArgs that
 * passes on the first, completed and error hooks, and an OnMtopScriberResultListener that converts
 * the raw MtopResponse into the listener's own result class and returns the caller's extra
 * argument with it. Errors are split by whether the MtopException carries a response, so the
 * listener gets either the server response or null plus a message.
 */
package com.milavan.ntms.app.zyb.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.mtop.AppMtopManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopHelper {
    /**
     * MTOP调用接口
     *
     * @param mtopApiInfoDO 业务参数泛型进行扩展
     * @param callBack      回调
     * @param args          其他参数
     */
    public static boolean asynRequestMtop(final BaseRequest mtopApiInfoDO, final OnMtopResultListener<? extends BaseOutDo> callBack, final Object args) {
        //调用mtop方法
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(mtopApiInfoDO),
                new MtopTransformerWithArgs(callBack),
                new OnMtopScriberResultListener(callBack.getGenericClass(), callBack, args));
        // True is returned on every path once the request is handed to MtopMgr, whatever its
        // outcome. callBack must not be null, since getGenericClass is called on it while the
        // subscriber is built.
        return true;
    }

    /**
     * Reads the first type argument of clazz's direct generic superclass: a class declared as
     * extending Base<PickupOut> yields PickupOut.class. Falls back to Object.class when the
     * superclass is not parameterized, or when the argument is a type variable or a generic type
     * rather than a plain Class.
     */
    protected static Class getGenericType(Class<?> clazz) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (params.length <= 0) {
            throw new RuntimeException("Index outof bounds");
        }
        if (!(params[0] instanceof Class)) {
            return Object.class;
        }

        return (Class) params[0];
    }

    /**
     * 将请求各阶段的回调转给监听器
     */
    protected static class MtopTransformerWithArgs extends MtopMgr.MtopTransformer {
        private OnMtopResultListener<? extends BaseOutDo> mListener;

        protected MtopTransformerWithArgs(OnMtopResultListener<? extends BaseOutDo> l) {
            mListener = l;
        }

        @Override
        protected void doOnFirst() {
            if (null != mListener) {
                mListener.doOnFirst();
            }
        }

        @Override
        protected void doOnCompleted() {
            if (null != mListener) {
                mListener.doOnCompleted();
            }
        }

        @Override
        protected void doOnError() {
            if (null != mListener) {
                mListener.doOnError();
            }
        }
    }

    /**
     * mtop调用接口，处理返回的结果
     */
    public interface OnMtopResultListener<T extends BaseOutDo> {
        /**
         * 回调函数
         *
         * @param outDo mtop返回值
         */
        void onResult(T outDo, Object args);

        /**
         * 回调函数
         */
        void onError(MtopResponse mtopResponse, String errorMsg);

        /**
         * The class that OnMtopScriberResultListener.onNext converts the response into.
         */
        Class<T> getGenericClass();

        /**
         * Lifecycle hooks passed on by MtopTransformerWithArgs, separate from onResult and
         * onError.
         */
        void doOnFirst();

        void doOnCompleted();

        void doOnError();

    }

    /**
     * mtop调用者，user来执行真正的mtop调用
     *
     * @param <T> mtop返回值
     */
    protected static class OnMtopScriberResultListener<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        private OnMtopResultListener<T> mListener;

        /**
         * 构造函数
         */
        public OnMtopScriberResultListener(Class<T> clazz,
                                           OnMtopResultListener<T> listener, Object arg) {
            super();
            this.mClazz = clazz;
            this.mObject = arg;
            this.mListener = listener;
        }

        /**
         * mClazz and mObject are MtopSubscriber fields filled by the constructor. The body bytes
         * are logged as a string in the platform default charset before conversion, and a null
         * response still goes to the converter.
         */
        @Override
        public void onNext(final MtopResponse response) {
            if (null == mClazz) {/*理论mClazz不可能为null*/
                onError(new MtopMgr.MtopException(null));
                return;
            }
            if (null != response) {
                LogUtil.d("mtop_result:" + ((null == response.getBytedata()) ? "" : new String(
                        response.getBytedata())));
            }
            /*返回结果由子类继承OnMtopResultListener时传入的类型转换而成*/
            onResult(AppMtopManager.ConvertResponseToOutputResult(response, mClazz), mObject);
        }

        @Override
        protected void onResult(T object, Object args) {
            if (null != mListener) {
                mListener.onResult(object, args);
            }

        }

        /**
         * The listener gets onError(response, msg) when the MtopException carries a response,
         * onError(null, msg) when it does not, and onError(null, e.getMessage()) for any other
         * Throwable. The args parameter is not used.
         */
        @Override
        public void onError(Throwable e, Object args) {
            if (null != e && e instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                if (null != exception.getMtopResponse()) { /*异常中包含mtopResponse则实际为服务端错误*/
                    if (null != mListener) {
                        mListener.onError(
                                exception.getMtopResponse(),
                                exception.getErrorMsg());
                    }
                } else { /*异常中不包含mtopResponse则实际为请求错误*/
                    if (null != mListener) {
                        mListener.onError(null, exception.getErrorMsg());
                    }
                }
            } else {  /*非mtop标准异常*/
                if (null != mListener) {
                    mListener.onError(null, e.getMessage());
                }
            }

        }
    }
}
