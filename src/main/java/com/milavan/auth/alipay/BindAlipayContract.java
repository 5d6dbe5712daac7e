/*
 * An MVP contract for the payment-account binding screens. The View starts an action on the
 * Presenter. The Presenter asks the Model for a sign and then for authorization, and the Model
 * reports each step back through the Presenter callbacks. The Presenter then drives the View's
 * progress indicator and result methods.
 */
package com.milavan.auth.alipay;

import android.app.Activity;

import com.milavan.auth.api.BindAlipayResponse;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.BaseModel;
import com.milavan.auth.base.BasePresenter;
import com.milavan.auth.base.BaseView;
import com.milavan.auth.base.HighLightError;

public interface BindAlipayContract {
    interface Model extends BaseModel<Presenter> {
        /**
         * The result arrives asynchronously through Presenter.onSignSuccess or onSignFailed.
         */
        void loadSign();

        /**
         * authInfo is the sign string obtained by loadSign, passed to the Alipay SDK as the auth info.
         */
        void requestAuth(Activity activity,String authInfo);

        void requestUnbind(AlipayAuthResult authResult);

        void requestBind(AlipayAuthResult authResult);

        void checkChangePhone(AlipayAuthResult authResult);
    }

    interface Presenter extends BasePresenter {
        void changeMobile();

        void onPhoneCheckSuccess(String phone);

        void onPhoneCheckFailed(String error);

        void unbindAlipay();

        void onUnboundSuccess();

        void onUnboundFailed(String error);

        void onBoundFailed(HighLightError error);

        void bindAlipay();

        void authOnly();

        void onSignSuccess(String sign);

        void onSignFailed(String error);

        void onAuthSuccess(AlipayAuthResult authResult);

        void onAuthFailed(String error);

        void onBoundSuccess(BindAlipayResponse entity);
    }

    interface View extends BaseView<Presenter> {
        void onAuthSuccess(AlipayAuthResult authResult);

        /**
         * Returns true when the view has shown the error itself; on false the presenter shows its
         * own dialog.
         */
        boolean onBoundFailed(HighLightError error);

        void onRequestError(String error);

        android.app.Activity provideActivity();

        void onAlipayNoBound();

        void onBoundSuccess(String alipay_account);

        void setProgressDialogVisibility(boolean visible);
    }
}
