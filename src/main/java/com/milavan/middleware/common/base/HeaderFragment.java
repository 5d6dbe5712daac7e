package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page with the default header; subclasses inflate their layout into mRootLayout.
 */
public abstract class HeaderFragment extends PermissionFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initDefaultHeader(inflater, container);
    }
}
