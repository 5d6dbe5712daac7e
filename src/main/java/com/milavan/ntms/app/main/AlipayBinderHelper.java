/*
 * Singleton entry point for checking, creating and removing an Alipay account binding, with
 * results reported to an IUmbraListener under a request code the caller chooses. Each call builds
 * a fresh presenter around a new view object that stores the code and the listener. The presenter
 * drives the flow, and the view callbacks turn outcomes into onHandlerResult or onError calls.
 */
package com.milavan.ntms.app.main;

import android.app.Activity;

import com.milavan.auth.alipay.BindAlipayContract;
import com.milavan.auth.alipay.BindAlipayPresenter;
import com.milavan.auth.base.Action;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.HighLightError;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.umbra.activity.ActivityStack;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.Duo;

public class AlipayBinderHelper {
    private static final String TAG = "AlipayBinderHelper";


    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final AlipayBinderHelper instance = new AlipayBinderHelper();

    private AlipayBinderHelper() {
    }


    public static AlipayBinderHelper getInstance() {
        return instance;
    }

    /**
     * The result goes to the listener instead of being returned, with what echoed back so the
     * caller can tell requests apart; this check reports a Boolean.
     */
    public void testBind(int what, IUmbraListener listener) {

        BindAlipayPresenterImpl presenterImpl = new BindAlipayPresenterImpl(
                new BindAlipayContractImpl(what, listener));
        presenterImpl.checkIfBind();
    }

    public void unBind(int what, IUmbraListener listener) {
        BindAlipayPresenterImpl presenterImpl = new BindAlipayPresenterImpl(
                new BindAlipayContractImpl(what, listener));
        presenterImpl.unbindAlipay();
    }

    public void bind(int what, IUmbraListener listener) {
        BindAlipayPresenterImpl presenterImpl = new BindAlipayPresenterImpl(
                new BindAlipayContractImpl(what, listener));
        presenterImpl.bindAlipay();
    }


    /**
     * Keeps its own typed reference to the view so the checkIfBind callback can reach the stored
     * listener and request code.
     */
    private static class BindAlipayPresenterImpl extends BindAlipayPresenter {

        BindAlipayContractImpl impl;

        public BindAlipayPresenterImpl(BindAlipayContractImpl view) {
            super(view);
            this.impl = view;
        }

        public void checkIfBind() {
            super.checkIfBind(new Action<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    Dlog.e(TAG, "测试绑定:" + result);
                    IUmbraListener listener = impl.getUmbraListener();
                    if (listener != null) {
                        // Passes the Boolean from the base check straight through; if the listener
                        // is null, the result is dropped.
                        listener.onHandlerResult(null, impl.mWhat, result);
                    }
                }
            });
        }

    }

    /**
     * A view with no UI of its own: the presenter and dialog hooks do nothing, and the activity it
     * supplies is whatever is on top of ActivityStack.
     */
    private static class BindAlipayContractImpl implements BindAlipayContract.View {
        int mWhat;
        /**
         * The listener is kept only inside this stub; each callback reads it back from the stub
         * and checks it for null before use.
         */
        UmbraAsynStub mStub;

        public BindAlipayContractImpl(int what, IUmbraListener listener) {
            this.mWhat = what;
            this.mStub = new UmbraAsynStub(listener);
        }

        @Override
        public void setPresenter(BindAlipayContract.Presenter presenter) {

        }

        @Override
        public void setProgressDialogVisibility(boolean visibility) {

        }

        @Override
        public Activity provideActivity() {
            return ActivityStack.getTopActivity();
        }

        @Override
        public void onAuthSuccess(AlipayAuthResult result) {
            if (result == null) {
                return;
            }
            Dlog.e(TAG, "onAuthSuccess:" + result.toString());
        }

        @Override
        public void onAlipayNoBound() {
            Dlog.e(TAG, "解绑成功");

            //解绑
            IUmbraListener listener = this.mStub.getUmbraListener();
            if (listener != null) {
                // Reports a plain Boolean true here, whereas bind outcomes are reported as a Duo.
                listener.onHandlerResult(null, this.mWhat, true);
            }


        }

        @Override
        public void onRequestError(String msg) {
            Dlog.e(TAG, "请求出错:" + msg);
            IUmbraListener listener = this.mStub.getUmbraListener();
            if (listener != null) {
                listener.onError(null, this.mWhat, msg, null);
            }
        }

        @Override
        public void onBoundSuccess(String msg) {
            Dlog.e(TAG, msg);
            IUmbraListener listener = this.mStub.getUmbraListener();
            if (listener != null) {
                // A successful bind is reported as a Duo of true and the message, so a listener
                // shared across these calls can receive either a Boolean or a Duo.
                Duo<Boolean, String> data = new Duo<>(true, msg);
                //返回一个true,表示绑定成功
                listener.onHandlerResult(null, this.mWhat, data);
            }

        }

        @Override
        public boolean onBoundFailed(HighLightError error) {
            Dlog.e(TAG, "绑定失败:" + error.err_msg);
            IUmbraListener listener = this.mStub.getUmbraListener();
            // A failed bind uses the same Duo shape, with false and the error text; the false
            // return value goes back to the presenter.
            Duo<Boolean, String> data = new Duo<>(false, error.err_msg);
            if (listener != null) {
                listener.onHandlerResult(null, this.mWhat, data);
            }
            return false;
        }

        private IUmbraListener getUmbraListener() {
            return this.mStub.getUmbraListener();
        }
    }
}
