package com.milavan.middleware.common.permission;

/**
 * A menu entry of the debug tools, listed with its own look.
 */
public class DebugPermission extends Permission {

    public DebugPermission(Product product, String code, String title, Class<?> cls, int resId) {
        super(product, code, title, 0, cls, null, null, resId, resId, false, true);
    }
}
