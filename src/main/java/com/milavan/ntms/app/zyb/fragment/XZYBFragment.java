/*
 * Abstract base fragment whose getPermission reports that its pages need no page permission.
 */
package com.milavan.ntms.app.zyb.fragment;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;

public abstract class XZYBFragment extends PermissionFragment {
    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }
}
