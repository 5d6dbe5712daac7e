package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A HeaderFragment in the new header look; the page's layout (getContentLayout) goes under the
 * header.
 */
public abstract class NewHeaderFragment extends HeaderFragment {

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /** The page's layout, inflated into mRootLayout; 0 when the page fills it itself. */
    protected int getContentLayout() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (getContentLayout() != 0) {
            inflater.inflate(getContentLayout(), mRootLayout, true);
        }
        return root;
    }
}
