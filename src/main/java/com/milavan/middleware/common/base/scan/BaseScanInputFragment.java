package com.milavan.middleware.common.base.scan;

public abstract class BaseScanInputFragment extends com.milavan.middleware.common.base.PermissionFragment {
}
