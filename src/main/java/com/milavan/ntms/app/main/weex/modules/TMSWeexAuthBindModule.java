/*
 * Exposes Alipay binding, unbinding and real-person verification to Weex pages, and answers JS
 * through callbacks. Most JS methods first get the account service from ServiceContainer and fail
 * fast when it is absent; bind and realPersonAuth only open the AccountList scene. Unbinding runs
 * through a presenter whose view, WeexBindAlipayContractImpl, forwards each outcome with a what
 * code to an IUmbraListener, and AuthBindListener turns those outcomes into JS results, so the
 * what constant passed in picks the branch that answers. checkSession must succeed before the
 * presenter is built, because it hands the stored session id to CNAuthSdkManager. Every JS reply
 * built here goes through buildResult as a result/msg/code map.
 */
package com.milavan.ntms.app.main.weex.modules;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.alipay.BindAlipayContract;
import com.milavan.auth.alipay.BindAlipayPresenter;
import com.milavan.auth.api.base.Session;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.HighLightError;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.hybrid.weex.TMSWeexActivity;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;
import com.milavan.sdk.user.entity.User;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class TMSWeexAuthBindModule extends TMSWeexBaseModule {

    /**
     * Request codes carried through the presenter view back to AuthBindListener, where each one
     * selects how the outcome is read and reported; of these, the JS methods in this class pass
     * only WHAT_AUTH_UNBIND_IDLE.
     */
    private static final int WHAT_AUTH_TEST_BIND = 0x100101;
    private static final int WHAT_AUTH_BIND_IDLE = 0x100102;
    private static final int WHAT_AUTH_UNBIND_IDLE = 0x100103;


    @JSMethod(uiThread = true)
    public void isBind(JSCallback jsCallback) {
        // Without the account service nothing can be checked, so JS gets a failure with a message
        // and no user lookup happens.
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService == null) {
            buildResult(jsCallback, false, "账号服务初始化失败");
            return;
        }
        User user = accountService.getUserWithType("type_session_person");
        // Bound means the person-session user exists and has both a non-empty account and a
        // non-empty id; a user with an account but an empty id still yields false, with an empty
        // message.
        boolean isValid = user != null
                && !TextUtils.isEmpty(user.getAlipayAccount())
                && !TextUtils.isEmpty(user.getAlipayId());
        buildResult(jsCallback, isValid, "");
    }

    @JSMethod(uiThread = true)
    public void bind(final JSCallback jsCallback) {
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService == null) {
            buildResult(jsCallback, false, "账号服务初始化失败");
            return;
        }
        // Only the missing-service case answers JS here; otherwise the callback is never invoked,
        // and opening the AccountList scene is the whole effect, which is skipped when the
        // instance has no context.
        Context ctx = mWXSDKInstance.getContext();
        if(ctx != null){
            accountService.navByScene(ctx , "AccountList");
        }

    }

    @JSMethod(uiThread = true)
    public void unbind(final JSCallback jsCallback) {
        // checkSession also pushes the stored sid into CNAuthSdkManager, so it has to run before
        // the presenter is built; an invalid session stops here with a re-login message.
        if (!checkSession()) {
            buildResult(jsCallback, false, "账户信息同步出错,请重新登录");
            return;
        }
        // The presenter view needs the hosting TMSWeexActivity; checking here lets JS get an
        // error, because unBind itself silently does nothing for any other context.
        if (!(mWXSDKInstance.getContext() instanceof TMSWeexActivity)) {
            buildResult(jsCallback, false, "解绑出错");
            return;
        }
        // AuthBindListener registers itself with UmbraManager on construction and answers
        // jsCallback once, from the unbind branch of onHandlerResult or of onError.
        unBind(WHAT_AUTH_UNBIND_IDLE, new AuthBindListener(jsCallback));
    }

    @JSMethod(uiThread = true)
    public void realPersonAuth(final JSCallback jsCallback) {
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService == null) {
            buildResult(jsCallback, false, "账号服务初始化失败");
            return;
        }
        // As in bind, JS is answered only when the account service is missing.
        Context ctx = mWXSDKInstance.getContext();
        if(ctx != null){
            accountService.navByScene(ctx , "AccountList");
        }
    }

    @JSMethod(uiThread = true)
    public void realPersonAuth2(final JSCallback jsCallback) {
        // Delegates entirely, so both names give JS the same behaviour.
        this.realPersonAuth(jsCallback);
    }

    @JSMethod
    public void getAuthInfo(final JSCallback jsCallback) {
        MtopGetRPInfo.Request request = new MtopGetRPInfo.Request();
        String sid = SharedPreferencesUtils.getSid(mWXSDKInstance.getContext());
        request.sessionId = sid;
        final IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (accountService == null) {
            buildResult(jsCallback, false, "账号服务初始化失败");
            return;
        }
        // A missing context is reported with the same message as a missing service.
        Context ctx = mWXSDKInstance.getContext();
        if(ctx == null){
            buildResult(jsCallback, false, "账号服务初始化失败");
            return;
        }
        // On success the callback fires only when a person-session user exists.
        // A refresh failure is reported to JS with its error message.
        accountService.refreshUserInfo(ctx, new Action<Boolean>() {
            @Override
            public void onAction(Boolean aBoolean) {
                // The user is read again after the refresh; the Boolean passed to onAction is
                // ignored.
                User user = accountService.getUserWithType("type_session_person");
                if (user != null) {
                    if(jsCallback != null) {
                        MtopGetRPInfo.Response.DataBeanX.DataBean info = new MtopGetRPInfo.Response.DataBeanX.DataBean();
                        info.alipayAccount = user.getAlipayAccount();
                        info.alipayId = user.getAlipayId();
                        // Concatenating with an empty string turns the face verification status
                        // into its string form.
                        info.verifyRPStatus = user.getFaceVerificationStatus() + "";
                        jsCallback.invoke(info);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                buildResult(jsCallback, false, errorMessage, errorCode);
            }
        });

    }


    /**
     * Starts real-person verification: AliAuthHelper produces a response carrying a verify token,
     * and that token is handed to RPSDK together with the context. The method has no JSMethod
     * annotation.
     */
    public void startAliAuthSDK(final JSCallback jsCallback) {
        if (!checkSession()) {
            buildResult(jsCallback, false, "账户信息同步出错,请重新登录");
            return;
        }

        final Context context = mWXSDKInstance.getContext();
        // Without a context the method returns without answering JS.
        if (context == null) return;

        AliAuthHelper.startSdk(context, new Subscriber<MtopVerifyRPToken.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Only MtopException failures with a non-empty return message reach JS; a null
                // throwable, any other exception type or an empty message ends the call with no
                // reply.
                if (throwable == null) {
                    return;
                }
                if (throwable instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                    MtopResponse response = exception.getMtopResponse();
                    CNLog.d("errorMsgParse responseCode:" + response.getRetMsg() + " code:" + response.getRetCode());

                    if (!TextUtils.isEmpty(response.getRetMsg())) {
                        buildResult(jsCallback, false, response.getRetMsg());
                    }

                }
            }

            @Override
            public void onNext(MtopVerifyRPToken.Response response) {
                if (response == null) {
                    CNLog.d("res is null");
                    return;
                }
                // The token sits two levels deep; when either level is missing, the fact is logged
                // and JS gets no reply.
                if (response.data == null || response.data.data == null) {
                    CNLog.d("data is null");
                    return;
                }
                RPSDK.start(response.data.data.verifyToken, context, new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit) {
                        if (audit == null) {
                            return;
                        }
                        //回调audit拿到认证状态
                        CNLog.d(audit);
                        // Each known audit value maps to its own tip; any other value keeps the
                        // unknown-status tip.
                        String tips = "状态未知";
                        if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
                            tips = "认证通过";
                        } else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
                            tips = "审核中";
                        } else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
                            tips = "不通过";
                        } else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
                            tips = "认证异常";
                        } else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
                            tips = "认证失败";
                        }
                        // result is false in every branch, so JS tells outcomes apart by msg and
                        // by the code taken from audit.getAudit().
                        buildResult(jsCallback, false, tips, audit.getAudit() + "");
                    }
                });
            }
        });
    }

    /**
     * testBind, unBind and bind each build a fresh presenter around a new view that holds what and
     * listener; when the context is not a TMSWeexActivity nothing runs and the listener is never
     * called.
     */
    public void testBind(int what, IUmbraListener listener) {
        if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof TMSWeexActivity) {
            TMSWeexActivity tmsWeexActivity = (TMSWeexActivity) mWXSDKInstance.getContext();

            WeexBindAlipayPresenterImpl alipayPresenter = new WeexBindAlipayPresenterImpl(new WeexBindAlipayContractImpl(what, listener, tmsWeexActivity));
            // The bound state comes back through the listener, tagged with this call's what code.
            alipayPresenter.checkIfBind();
        }
    }

    public void unBind(int what, IUmbraListener listener) {
        if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof TMSWeexActivity) {
            TMSWeexActivity tmsWeexActivity = (TMSWeexActivity) mWXSDKInstance.getContext();

            WeexBindAlipayPresenterImpl alipayPresenter = new WeexBindAlipayPresenterImpl(new WeexBindAlipayContractImpl(what, listener, tmsWeexActivity));
            alipayPresenter.unbindAlipay();
        }
    }

    public void bind(int what, IUmbraListener listener) {
        if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof TMSWeexActivity) {
            TMSWeexActivity tmsWeexActivity = (TMSWeexActivity) mWXSDKInstance.getContext();
            WeexBindAlipayPresenterImpl alipayPresenter = new WeexBindAlipayPresenterImpl(new WeexBindAlipayContractImpl(what, listener, tmsWeexActivity));
            alipayPresenter.bindAlipay();
        }
    }


    /**
     * Adds a checkIfBind overload that turns the base class's Boolean callback into an
     * IUmbraListener result, using the view kept in impl for the listener and the what code.
     */
    private static class WeexBindAlipayPresenterImpl extends BindAlipayPresenter {
        WeexBindAlipayContractImpl impl;

        public WeexBindAlipayPresenterImpl(WeexBindAlipayContractImpl view) {
            super(view);
            impl = view;
        }

        public void checkIfBind() {
            super.checkIfBind(new com.milavan.auth.base.Action<Boolean>() {
                @Override
                public void onResult(Boolean isBound) {
                    CNLog.d("测试绑定:" + isBound);
                    IUmbraListener listener = impl.getUmbraListener();
                    if (listener != null) {
                        // The raw Boolean is passed as the value; the test-bind branch of
                        // AuthBindListener parses it through toString.
                        listener.onHandlerResult(null, impl.mWhat, isBound);
                    }
                }
            });
        }


    }

    /**
     * Presenter view that logs each outcome and forwards it to the listener held by mStub, tagged
     * with mWhat; setPresenter and progress-dialog calls are ignored.
     */
    private static class WeexBindAlipayContractImpl implements BindAlipayContract.View {

        /**
         * Held weakly so the view does not keep the activity alive; provideActivity can therefore
         * return null once the activity is collected.
         */
        WeakReference<TMSWeexActivity> wkAct;
        UmbraAsynStub mStub;
        int mWhat;


        public WeexBindAlipayContractImpl(int what, IUmbraListener listener, TMSWeexActivity tmsWeexActivity) {
            mWhat = what;
            // The listener is reached only through this stub, and each forwarding method checks it
            // for null before use.
            mStub = new UmbraAsynStub(listener);
            wkAct = new WeakReference<TMSWeexActivity>(tmsWeexActivity);

        }


        private IUmbraListener getUmbraListener() {
            return mStub.getUmbraListener();
        }

        @Override
        public void setPresenter(BindAlipayContract.Presenter presenter) {

        }

        @Override
        public Activity provideActivity() {
            if (wkAct == null) {
                return null;
            }
            return wkAct.get();
        }

        @Override
        public void setProgressDialogVisibility(boolean visible) {

        }

        @Override
        public void onAlipayNoBound() {
            // A not-bound state is reported as a true result, which the unbind branch of
            // AuthBindListener turns into its success reply.
            CNLog.d("解绑成功");
            IUmbraListener listener = mStub.getUmbraListener();
            if (listener != null) {
                listener.onHandlerResult(null, mWhat, true);
            }
        }

        @Override
        public void onAuthSuccess(AlipayAuthResult result) {
            if (result == null) {
                return;
            }
            CNLog.d("onAuthSuccess:" + result.toString());
        }

        @Override
        public void onRequestError(String errorMsg) {
            CNLog.d("请求出错:" + errorMsg);

            IUmbraListener listener = mStub.getUmbraListener();
            if (listener != null) {
                listener.onError(null, mWhat, errorMsg, null);
            }
        }

        @Override
        public void onBoundSuccess(String aliPayAccount) {
            CNLog.d(aliPayAccount);
            IUmbraListener listener = mStub.getUmbraListener();

            if (listener != null) {
                // Duo pairs the success flag with the account name, which is the shape the bind
                // branch of AuthBindListener casts to.
                listener.onHandlerResult(null, mWhat, new Duo(true, aliPayAccount));
            }
        }

        @Override
        public boolean onBoundFailed(HighLightError errorMsg) {
            CNLog.d("绑定失败:" + errorMsg.err_msg);
            IUmbraListener listener = mStub.getUmbraListener();
            if (listener != null) {
                // Failure uses the same Duo shape, with false and the error text, and false is
                // returned to the caller.
                listener.onHandlerResult(null, mWhat, new Duo(false, errorMsg.err_msg));
            }
            return false;
        }
    }

    /**
     * One-shot bridge from Umbra events to a JS callback: it registers on construction and
     * unregisters its key first on any result or error.
     */
    private class AuthBindListener implements IUmbraListener {
        private String umberKey;
        private JSCallback jsCallback;

        public AuthBindListener(JSCallback jsCallback) {
            umberKey = UmbraManager.register(this);
            this.jsCallback = jsCallback;
        }

        @Override
        public String getUmbraKey() {
            return umberKey;
        }

        @Override
        public void beforeHandlerMessage(Object o, int what) {
        }

        @Override
        public void onHandlerResult(Object o, int what, Object val) {
            // Unregistering comes before the null check, so a null value still frees the key,
            // though JS then gets no reply.
            UmbraManager.unRegister(umberKey);
            if (val == null) {
                return;
            }
            CNLog.d("what:" + what + " val:" + (val == null ? "" : val.toString()));
            if (WHAT_AUTH_BIND_IDLE == what) {

                // Unchecked cast: the bind code expects the Duo built by onBoundSuccess or
                // onBoundFailed, where m1 is the success flag and m2 the account or the error
                // text.
                Duo<Boolean, String> aliPayBound = (Duo<Boolean, String>) val;
                if (aliPayBound.m1) {
                    //绑定成功
                    boolean isCNAuth = true;
                    // Updates the shared isCNAuth flag on XMainManager before replying.
                    XMainManager.getInstance().isCNAuth = isCNAuth;
                    buildResult(jsCallback, true, aliPayBound.m2/*aliPayAccount*/);
                } else {
                    buildResult(jsCallback, false, aliPayBound.m2);
                }
            } else if (WHAT_AUTH_UNBIND_IDLE == what) {
                // Any non-null value counts as a finished unbind and clears the shared flag.
                boolean isCNAuth = false;
                XMainManager.getInstance().isCNAuth = isCNAuth;
                buildResult(jsCallback, true, "解绑成功");

            } else if (WHAT_AUTH_TEST_BIND == what) {
                if (val == null) {
                    return;
                }
                // The value is parsed from its string form, so Boolean TRUE gives "true" and then
                // true, while any other text gives false.
                boolean isALiAuth = Boolean.parseBoolean(val.toString());
                XMainManager.getInstance().isCNAuth = isALiAuth;
                //绑定结果
                buildResult(jsCallback, isALiAuth, "");
            }

        }

        @Override
        public void onLoading(Object o, int what) {

        }

        @Override
        public void onError(Object o, int what, String val, AsynEventException e) {
            UmbraManager.unRegister(umberKey);
            CNLog.d("what:" + what + " val:" + (val == null ? "" : val));
            // Bind errors append the raw text, so a null val gives the prefix followed by "null".
            if (WHAT_AUTH_BIND_IDLE == what) {

                buildResult(jsCallback, false, "绑定出错:" + val);
            } else if (WHAT_AUTH_UNBIND_IDLE == what) {
                // The CERT_NUM_NOT_EQUAL code gets its own message; any other non-empty text is
                // appended, and an empty or null val gets the bare prefix.
                if (!TextUtils.isEmpty(val) && "CERT_NUM_NOT_EQUAL".equals(val)) {
                    buildResult(jsCallback, false, "解绑出错:支付宝账号不一至");
                } else if (!TextUtils.isEmpty(val)) {
                    buildResult(jsCallback, false, "解绑出错:" + val);
                } else {
                    buildResult(jsCallback, false, "解绑出错");
                }
            } else if (WHAT_AUTH_TEST_BIND == what) {
                // Test-bind errors are only logged, so JS gets no reply on this path.
                CNLog.d("testBindError :" + val + " o :" + (o == null ? "" : o.toString()) + " e:" + (e == null ? "" : e.getMessage()));
            }
        }
    }


    /**
     * JS receives a map with result and msg, plus code only when code is non-empty; a null
     * callback makes the call a no-op.
     */
    private void buildResult(final JSCallback jsCallback, boolean result, String msg, String code) {
        if (jsCallback != null) {
            Map<String, Object> map = new HashMap<>(3);
            map.put("result", result);
            map.put("msg", msg);
            if (!TextUtils.isEmpty(code)) {
                map.put("code", code);
            }
            jsCallback.invoke(map);
        }
    }

    private void buildResult(final JSCallback jsCallback, boolean result, String msg) {
        // Leaves out the code key.
        buildResult(jsCallback, result, msg, null);
    }

    /**
     * A valid session also installs a Session built from the stored sid into CNAuthSdkManager; an
     * invalid one changes nothing and returns false.
     */
    public boolean checkSession() {
        boolean isLogined = XLoginMoudle.isSessionValid(mWXSDKInstance.getContext());
        if (isLogined) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(mWXSDKInstance.getContext())));
        }
        return isLogined;

    }

}
