/*
 * Hosts the pos option page behind the PAGE_POS permission. onCreate builds the presenter and
 * hands it this fragment. onCreateView builds the view inside the default header layout and gives
 * it to the presenter, and the presenter's start runs on both onStart and onResume. Results from
 * started activities are only logged here.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;

import java.util.Set;

public class PosOptionFragment extends PermissionFragment {
    private PosOptionContract.IPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which passes it into the view and then
        // calls setIView on it.
        mPresenter = new PosOptionPresenter();
        mPresenter.setFragment(this);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_POS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);
        // The view reads presenter data while it is being built, and setSearchViewHolder runs
        // before setIView. So the title that setIView sets has a holder to land in.
        PosOptionContract.IView mview = new PosOptionView(inflater,mRootLayout,mPresenter);
        mview.setSearchViewHolder(mTitleHolder);
        mPresenter.setIView(mview);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CNLog.d("pos frag onResult:" + requestCode + " " +  resultCode);
        CNLog.d("dump data");
        CNLog.d("_________________");
        // Without an Intent only the header lines are logged; the result-code branch below is
        // skipped as well.
        if( data == null) return;
        CNLog.d(data.toString());
        Bundle bundle = data.getExtras();
        if( bundle != null){
            Set<String> keys = bundle.keySet();
            // Logs each extra as "key value (type)"; null values are skipped.
            for(String key : keys) {
                Object val = bundle.get(key);
                if ( val != null) {
                    CNLog.d(String.format("%s %s (%s)",key,val.toString(),val.getClass().getName()));
                }
            }
        }
        CNLog.d("_________________");


        // The branch only picks a log message; the result is not passed on anywhere.
        switch (resultCode){
            case Activity.RESULT_OK:
                CNLog.d("result OK");
                break;
            case Activity.RESULT_CANCELED:
                CNLog.d("result calcel");
                CNLog.d("reason:" + data.getStringExtra("reason"));
                break;
            default:
                CNLog.d("other result");
                break;
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_pos_option";
    }

}
