// Stand-in for the mtop SDK's RemoteBusiness (com.taobao.tao.remotebusiness): a request builder
// whose answer is parsed into the given response class and handed to the registered listener on
// the main thread: onSuccess, onSystemError (gateway FAIL_SYS_* codes, network errors and an
// invalid session, for an IRemoteBaseListener) or onError.
package com.taobao.tao.remotebusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.common.MtopListener;

public class RemoteBusiness extends MtopBuilder {

    public MtopListener listener;
    private volatile boolean cancelled;

    private RemoteBusiness(MtopRequest request, String ttid) {
        super(Mtop.instance((Context) null), request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject input, String ttid) {
        return new RemoteBusiness(MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    /**
     * The context is ignored here, while the SDK's build uses it to set up the Mtop instance the
     * request goes through.
     */
    public static RemoteBusiness build(Context context, IMTOPDataObject input, String ttid) {
        return build(input, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** The stand-in shows no login screen and binds no user session. */
    public RemoteBusiness showLoginUI(boolean show) {
        return this;
    }

    /**
     * The user info is ignored, while the SDK keeps it for the request.
     */
    public RemoteBusiness setUserInfo(String userInfo) {
        return this;
    }

    /**
     * This only stops a pending answer from reaching the listener in deliver, and the call still
     * runs to its end. The SDK's cancel ends the call itself. A later startRequest clears the flag
     * again.
     */
    public void cancelRequest() {
        cancelled = true;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outClass) {
        startRequest(0, outClass);
    }

    public void startRequest(final int requestType, final Class<?> outClass) {
        cancelled = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                final BaseOutDo outDo = response.isApiSuccess()
                        ? MtopConvert.mtopResponseToOutputDO(response, outClass) : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(requestType, response, outDo);
                    }
                });
            }
        });
    }

    private void deliver(int requestType, MtopResponse response, BaseOutDo outDo) {
        MtopListener target = listener;
        if (cancelled || !(target instanceof IRemoteListener)) {
            return;
        }
        if (response.isApiSuccess()) {
            ((IRemoteListener) target).onSuccess(requestType, response, outDo, reqContext);
        } else if (target instanceof IRemoteBaseListener
                && (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid())) {
            ((IRemoteBaseListener) target).onSystemError(requestType, response, reqContext);
        } else {
            ((IRemoteListener) target).onError(requestType, response, reqContext);
        }
    }
}
