/*
 * Runs one RemoteBusiness request at a time for its owner. The constructor stores the request
 * options, builds a private EventBus, gives it to the listener and registers this object on it, so
 * the ErrorEvents the listener posts reach onEvent. Each startRequest variant cancels and detaches
 * the earlier request, then builds a new one with the stored options, attaches the listener, adds
 * an optional scm_project header and starts it. onEvent passes errors to the Callback given to
 * setCallback. destroy unregisters from the bus, drops the listener and callback, and cancels the
 * request.
 */
package com.milavan.y2.android.y2library.mtop;

import android.app.Application;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

public class BaseMTopBusiness {
    /**
     * Built per instance in the constructor, so posts from this instance's listener reach only
     * subscribers registered here.
     */
    protected EventBus mEventBus = null;
    public static final String RET_CODE_SUCCESS = "SUCCESS";

    private static final String TAG = "BaseMTopBusiness";
    /**
     * Default subscriber for the register and unregister overloads that take no object.
     */
    private Object registerObj = this;
    private RemoteBusiness mRemoteBusiness;
    private boolean mShowLoginUI;
    private boolean mIsUseCache;
    private boolean mIsUseWua;
    private MethodEnum mRequestMode;
    private BaseRemoteBusinessListener mMTopBusinessListener;
    private Callback mCallback;

    public BaseMTopBusiness(BaseRemoteBusinessListener mMTopBusinessListener) {
        // Defaults: no login UI, no cache, no wua, GET.
        this(false, false, false, MethodEnum.GET, mMTopBusinessListener);
    }

    public BaseMTopBusiness(boolean showLoginUI, boolean isUseCache,
                            boolean isUseWua, MethodEnum requestMode,
                            BaseRemoteBusinessListener mMTopBusinessListener) {
        super();
        mShowLoginUI = showLoginUI;
        mIsUseCache = isUseCache;
        mIsUseWua = isUseWua;
        mRequestMode = requestMode;
        mEventBus = EventBus.builder().build();
        this.mMTopBusinessListener = mMTopBusinessListener;
        if (this.mMTopBusinessListener != null) {
            this.mMTopBusinessListener.setEventBus(mEventBus);
        }
        registeEventBus();
    }

    protected void registeEventBus() {
        registeEventBus(false, registerObj);
    }

    protected void registeEventBus(boolean isSticky) {
        registeEventBus(isSticky, registerObj);
    }

    protected void registeEventBus(Object registerObj) {
        registeEventBus(false, registerObj);
    }

    /**
     * Returns early when the object is already registered, so repeated calls do nothing. With a
     * null bus nothing is registered.
     */
    protected void registeEventBus(boolean isSticky, Object registerObj) {
        if (mEventBus != null && mEventBus.isRegistered(registerObj)) {
            return;
        }
        if (mEventBus != null) {
            if (isSticky) {
                mEventBus.registerSticky(registerObj);
            } else {
                mEventBus.register(registerObj);
            }
        }
    }

    protected void unregisterEventBus() {
        if (mEventBus != null) {
            mEventBus.unregister(registerObj);
        }
    }

    /**
     * Pairs with registeEventBus(Object) for subscribers other than this instance.
     */
    protected void unregisterEventBus(Object registerObj) {
        if (mEventBus != null) {
            mEventBus.unregister(registerObj);
        }
    }

    public void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, String scmProject) {
        // The null literal selects the Application overload, because Application is more specific
        // than Object. No request context is set.
        startRequest(mtopRequst, pojoClass, mMTopBusinessListener, null, scmProject);
    }

    public void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, Application context, String scmProject) {
        startRequest(mtopRequst, pojoClass, mMTopBusinessListener, context, scmProject);
    }

    public void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, Object context, String scmProject) {
        startRequest(mtopRequst, pojoClass, mMTopBusinessListener, context, scmProject);
    }

    /**
     * Takes the request context as an Application; the Object overload below does the same steps
     * in the same order.
     */
    private void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, BaseRemoteBusinessListener mMTopBusinessListener, Application context, String scmProject) {
        // Runs first so the previous request is cancelled and loses its listener before the field
        // is replaced. This keeps at most one live request per instance.
        destroyPreRequest();
        mRemoteBusiness = RemoteBusiness.build(mtopRequst, "");
        mRemoteBusiness.showLoginUI(mShowLoginUI);
        if (mIsUseCache)
            mRemoteBusiness.useCache();
        if (mIsUseWua)
            mRemoteBusiness.useWua();
        mRemoteBusiness.reqMethod(mRequestMode);
        mRemoteBusiness.reqContext(context);
        if (mMTopBusinessListener != null)
            mRemoteBusiness.registeListener(mMTopBusinessListener);
        // Headers must be added before startRequest so they go out with this request.
        addHeaderInfo(scmProject);
        mRemoteBusiness.startRequest(pojoClass);
    }

    private void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, BaseRemoteBusinessListener mMTopBusinessListener, Object context, String scmProject) {
        destroyPreRequest();
        mRemoteBusiness = RemoteBusiness.build(mtopRequst, "");
        mRemoteBusiness.showLoginUI(mShowLoginUI);
        if (mIsUseCache)
            mRemoteBusiness.useCache();
        if (mIsUseWua)
            mRemoteBusiness.useWua();
        mRemoteBusiness.reqMethod(mRequestMode);
        mRemoteBusiness.reqContext(context);
        if (mMTopBusinessListener != null)
            mRemoteBusiness.registeListener(mMTopBusinessListener);
        addHeaderInfo(scmProject);
        mRemoteBusiness.startRequest(pojoClass);
    }

    public void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, int requestType) {
        startRequest(mtopRequst, pojoClass, mMTopBusinessListener, requestType, null);
    }

    public void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, int requestType, String scmProject) {
        startRequest(mtopRequst, pojoClass, mMTopBusinessListener, requestType, scmProject);
    }

    /**
     * Sets no request context and starts with requestType as the tag. BaseRemoteBusinessListener
     * receives it as the tag and passes it on as requestType.
     */
    private void startRequest(IMTOPDataObject mtopRequst, Class<?> pojoClass, BaseRemoteBusinessListener mMTopBusinessListener, int requestType, String scmProject) {
        destroyPreRequest();
        mRemoteBusiness = RemoteBusiness.build(mtopRequst, "");
        mRemoteBusiness.showLoginUI(mShowLoginUI);
        if (mIsUseCache)
            mRemoteBusiness.useCache();
        if (mIsUseWua)
            mRemoteBusiness.useWua();
        mRemoteBusiness.reqMethod(mRequestMode);
        if (mMTopBusinessListener != null)
            mRemoteBusiness.registeListener(mMTopBusinessListener);
        addHeaderInfo(scmProject);
        mRemoteBusiness.startRequest(requestType, pojoClass);
    }

    /**
     * A null or empty scmProject adds no header. For "demo", the request carries
     * EagleEye-UserData: scm_project=demo.
     */
    private void addHeaderInfo(String scmProject) {
        if (!TextUtils.isEmpty(scmProject)) {
            Map<String, String> header = new HashMap<>(1);
            header.put("EagleEye-UserData", "scm_project=" + scmProject);
            mRemoteBusiness.headers(header);
        }
    }

    private void destroyPreRequest() {
        if (mRemoteBusiness != null) {
            // Clears the cancelled request's reference to the listener before cancelling it.
            mRemoteBusiness.listener = null;
            mRemoteBusiness.cancelRequest();
            mRemoteBusiness = null;
        }
    }

    @CallSuper
    public void destroy() {
        // Unregistering first means anything posted during teardown reaches no subscriber here.
        unregisterEventBus();
        if (mMTopBusinessListener != null) {
            mMTopBusinessListener = null;
        }
        mCallback = null;
        destroyPreRequest();
    }

    @CallSuper
    public void destroy(boolean destroyCache) {
        if (mMTopBusinessListener != null) {
            mMTopBusinessListener = null;
        }
        mCallback = null;
        if (mIsUseCache && !destroyCache)
            return;
        destroyPreRequest();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Does nothing when no callback is set; the same holds for invokeCallbackError.
     */
    protected void invokeCallbackData(Object data) {
        if (mCallback != null) {
            mCallback.onData(data);
        }
    }

    protected void invokeCallbackError(ErrorEvent errorEvent) {
        if (mCallback != null) {
            mCallback.onError(errorEvent);
        }
    }

    /**
     * The bus calls this method for each posted ErrorEvent. That includes successes, which arrive
     * with error type 0, so Callback.onError also runs after a successful result.
     */
    public void onEvent(ErrorEvent event) {
        LogUtil.e(TAG, "onEvent event = " + JSON.toJSONString(event));
        invokeCallbackError(event);
    }

    public interface Callback {
        void onData(Object data);
        void onError(ErrorEvent errorEvent);
    }

}
