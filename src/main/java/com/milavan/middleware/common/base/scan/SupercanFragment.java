package com.milavan.middleware.common.base.scan;

public abstract class SupercanFragment extends com.milavan.middleware.common.base.PermissionFragment {
}
