package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.ntms.app.zyb.fragment.XZYBFragment;

/**
 * A page with the default header; subclasses inflate their layout into mRootLayout. The zyb pages
 * hold any header page as an XZYBFragment, so it sits under that base; its permission is still the
 * one its arguments name, as for any PermissionFragment.
 */
public abstract class HeaderFragment extends XZYBFragment {

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return getPermissionFromArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initDefaultHeader(inflater, container);
    }
}
