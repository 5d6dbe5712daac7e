/*
 * Home tab that embeds the Weex page for the dilife tag. Each time its view is created, it builds
 * a TMSWeexFragment and swaps it into the cl_root container through the child fragment manager.
 * Its tracker page name differs from its @UTPages name.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milavan.android.cnwhapp.R;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.wireless.sdk.tracker.node.NodePage;

@UTPages(name = "Page_TMS_HomeLive")
public class HomeMessageFragment extends BaseHomeFragment implements NodePage.IPageName {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TMSWeexFragment weexFragment=new TMSWeexFragment.WeexFragmentBuilder("/zpb/wxPageDilife")
                .build();
        FragmentTransaction ft= getChildFragmentManager().beginTransaction();
        // Replacing keeps exactly one Weex child in cl_root even when the view is rebuilt.
        ft.replace(R.id.cl_root,weexFragment);
        // The commit may run after state saving; if it does, the transaction is not restored
        // later.
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_dilife";
    }
}
