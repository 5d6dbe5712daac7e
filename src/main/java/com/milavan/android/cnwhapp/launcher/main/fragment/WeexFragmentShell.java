/*
 * TMSWeexFragment subclass that wraps the Weex content view in the fragment_shell_weex layout. The
 * first onCreateView calls super, inflates the wrapper and adds the Weex view to it so it fills
 * both dimensions. Later calls return the cached wrapper without calling super again, so the same
 * view tree is reused when the view is recreated.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.R;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;

public class WeexFragmentShell extends TMSWeexFragment {

    private ViewGroup groupView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (groupView == null) {
            View childView = super.onCreateView(inflater, container, savedInstanceState);
            // Inflated without attaching to the container, because the fragment manager attaches
            // the returned view itself.
            groupView = (ViewGroup) inflater.inflate(R.layout.fragment_shell_weex, container, false);
            groupView.addView(
                childView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
        }

        return groupView;
    }
}
