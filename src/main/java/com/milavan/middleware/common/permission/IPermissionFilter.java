package com.milavan.middleware.common.permission;

import android.os.Bundle;

/**
 * Opens a permission's page itself instead of the router.
 *
 * @return true when it has handled the opening
 */
public interface IPermissionFilter {
    boolean onActionFilter(Object host, Permission permission, Bundle bundle);
}
