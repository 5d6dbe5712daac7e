package com.milavan.android.zfb.fragment;

import com.milavan.android.zfb.manager.PermissionManager;

/**
 * Retail dispatch loading (dmsRFLSTDispatch): the loading page run under the retail permission.
 */
public class DeliverRetailLoadCarFragment extends DeliverLoadCarFragment {

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIEVER_RETAIL;
    }
}
