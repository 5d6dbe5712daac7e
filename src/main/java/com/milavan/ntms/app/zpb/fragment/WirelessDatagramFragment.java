/*
 * Hosts a web page for data operations inside a permission-gated fragment. Once the view is
 * created, initFragment builds the page URL and places a web view fragment into root_contaniner as
 * a child fragment. Config.isPrepare chooses between the prepare address and the regular address,
 * and the login SDK version is added to the URL. UCUtil.isUCEnable decides whether the UC-based or
 * the plain web view fragment is used, and each branch pairs that fragment with its matching web
 * view client and chrome client.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.login.XLoginMoudle;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.UCUtil;
import com.milavan.middleware.common.windvane.ZpbUCWebViewClient;
import com.milavan.middleware.common.windvane.ZpbWebViewClient;
import com.milavan.ntms.app.zpb.R;

@UTPages(name = "Page_TMS_WIRELESS_DATA")
public class WirelessDatagramFragment extends PermissionFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_wireless_datagram, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs in onViewCreated because root_contaniner must already exist in the inflated
        // view before a child transaction can put a fragment into it.
        initFragment(getArguments());
    }


    private void initFragment(Bundle bundle) {
        // Missing arguments are replaced by a new Bundle; when the caller did supply arguments,
        // that bundle itself gets the url key added.
        if (null == bundle) {
            bundle = new Bundle();
        }
        //load http
        String dataOperationUrl = Config.isPrepare() ?
                "https://page-pre.example/mcn/zpb-data-operation/index.html#/"
                : "https://page.example/mcn/zpb-data-operation/index.html#/";
        // The query goes after the "#/" part, so it sits in the hash part of the URL; with the v2
        // login it ends in "#/?loginsdkversion=2", otherwise in "=1".
        bundle.putString("url", dataOperationUrl + "?loginsdkversion=" + (XLoginMoudle.isV2() ? "2" : "1"));
        FragmentManager baseFragmentManager = getChildFragmentManager();
        FragmentTransaction baseFragmentTransaction = baseFragmentManager.beginTransaction();
        if (UCUtil.isUCEnable()) {
            WVUCWebViewFragment
                    fragment = new WVUCWebViewFragment(getActivity());
            fragment.setWebViewClient(new ZpbUCWebViewClient(getActivity()));
            fragment.setWebchormeClient(new WVUCWebChromeClient(getActivity()));
            fragment.setArguments(bundle);
            // replace removes any fragment already in the container, so running this again swaps
            // the web fragment instead of stacking a second one.
            baseFragmentTransaction.replace(R.id.root_contaniner, fragment);
            baseFragmentTransaction.commit();
        } else {
            WVWebViewFragment
                    fragment = new WVWebViewFragment(getActivity());
            fragment.setWebViewClient(new ZpbWebViewClient(getActivity()));
            fragment.setWebchormeClient(new WVWebChromeClient(getActivity()));
            fragment.setArguments(bundle);
            baseFragmentTransaction.replace(R.id.root_contaniner, fragment);
            baseFragmentTransaction.commit();
        }
        // This forces the committed transaction to run now, so the web fragment is attached before
        // initFragment returns rather than on a later pass of the main loop.
        baseFragmentManager.executePendingTransactions();
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // The permission check for this page uses the wireless data page definition.
        return PermissionManager.PermissionDef.PAGE_WIRELESS_DATA;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_data_operation";
    }
}
