/*
 * Hosts a Weex page as a child fragment. onCreateView supplies an empty container with a fixed id,
 * and initView fills it with a TMSWeexFragment built from the subclass's getWeexUrl.
 */
package com.milavan.android.zfb.weex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;

/**
 * A distribution centre permission whose page is a Weex page: the page at getWeexUrl is shown
 * inside this fragment.
 */
public abstract class BaseWeexFragment extends PermissionFragment {

    protected abstract String getWeexUrl();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // The replace transaction below targets this id; without it the child fragment would have
        // no container to go into.
        layout.setId(R.id.apk_zfb_weex_container);
        return layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // After recreation the child fragment manager restores the Weex fragment by itself, so
        // building another one here would stack a second page.
        if (savedInstanceState == null) {
            TMSWeexFragment fragment = new TMSWeexFragment.WeexFragmentBuilder().withUrl(getWeexUrl()).build();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.apk_zfb_weex_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
