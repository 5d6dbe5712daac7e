/*
 * Hosts the abnormal-type picker and wires its presenter and view together. onCreate builds the
 * presenter and gives it this fragment. onCreateView inflates the layout, builds the view inside
 * the root layout, links both sides and calls start, which sends the type-list requests. The
 * request callbacks here only toggle the busy indicator, and back presses go to the presenter
 * before the default handling.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.shortcut.FragmentRootLayout;

public class AbnormalTypeFragment extends MFragment {

    private AbnormalTypeContract.IPresenter mPresenter;
    private FragmentRootLayout mRootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AbnormalTypePresenter();
        mPresenter.setFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abnormal_type_select, container, false);
        mRootLayout = (FragmentRootLayout) findElementById(view, R.id.fragment_abnormal_type_roolayout);
        // The view adds its own list layout to mRootLayout, so the root layout has to be looked up
        // before the view is built.
        AbnormalTypeContract.IView mView = new AbnormalTypeView(this, inflater, mRootLayout);
        mView.setPresenter(mPresenter);
        mPresenter.setIView(mView);
        // start runs last because it uses the view (setTitle) and the fragment's umbra key, so
        // both links must already be in place.
        mPresenter.start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_abnormal_submit_create";
    }

    @Override
    public void onLoading(Object mtopRequest, int mtopType) {
        super.onLoading(mtopRequest, mtopType);
        showBusy(true);
    }

    @Override
    public void onError(Object resultCode, int seqNo, String message, AsynEventException errorData) {
        super.onError(resultCode, seqNo, message, errorData);
        showBusy(false);
    }



    @Override
    public void onHandlerResult(Object resultCode, int seqNo, Object data) {

        showBusy(false);
    }

    @Override
    public boolean onBackPressed() {
        // The presenter returns true only when the subtype panel was open and has just been
        // closed; otherwise the default back handling runs.
        if (!mPresenter.onBackPressed()) {
            return super.onBackPressed();
        }
        return true;

    }

}
