/*
 * Screen for choosing a company, built as a header fragment with a presenter and a separate view.
 * onCreate creates a CompanyBindPresenter and retains the instance. onCreateView builds a new
 * CompanyBindView on each call and hands it, with the title holder, to the presenter. onStart asks
 * the presenter to start. onDestroy refreshes the login session. showConfirmDialog gives the
 * presenter a bottom two-button confirmation.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.login.activity.LoginManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

/**
 * 切换公司
 */

public class CompanyBindFragment extends HeaderFragment {

    private CompanyBindContract.IPresenter mPresenter;

    public static CompanyBindFragment createInstance() {
        return new CompanyBindFragment();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_company_info";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CompanyBindPresenter(this);
        // With the instance retained, onCreate does not run again after a configuration change.
        // The same presenter is kept and only receives a fresh view from onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);
        // mRootLayout and mTitleHolder come from HeaderFragment and are used right after
        // initDefaultHeader, so that call must come first.
        CompanyBindContract.IView iView = new CompanyBindView(inflater, mRootLayout,mPresenter);
        iView.setSearchViewHolder(mTitleHolder);
        mPresenter.setIView(iView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is re-synced with the current session from UserManager when the screen is
        // finally destroyed.
        LoginManager.asyncSession(Config.sContext, null, UserManager.getCnsdkSession(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // start runs on every onStart, not just once, so the presenter is asked again each time
        // the screen becomes visible.
        mPresenter.start();
    }

    public void onBack() {
        doBack();
    }

    public void showConfirmDialog(String message, final View.OnClickListener sureClickListener) {
        // Any dialog already showing under the same tag is dismissed first, so repeated calls do
        // not stack two confirmations.
        TwoBtnFromBottomDialogFragment companyConfirmDialog = (TwoBtnFromBottomDialogFragment) getFragmentManager().findFragmentByTag("companyConfirmDialog");
        if (companyConfirmDialog != null) {
            companyConfirmDialog.dismiss();
        }
        final TwoBtnFromBottomDialogFragment dlg = TwoBtnFromBottomDialogFragment.newInstance();
        dlg.setTitle(message);
        dlg.setBtnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setBtnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the sure button then only closes the dialog.
                if (sureClickListener != null) {
                    sureClickListener.onClick(v);
                }
                dlg.dismiss();
            }
        });
        dlg.show(getFragmentManager(), "companyConfirmDialog");
    }
}
