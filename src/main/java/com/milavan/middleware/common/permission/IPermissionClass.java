package com.milavan.middleware.common.permission;

/**
 * Chooses the page class of a permission when it is opened (e.g. the PDA or the phone screen).
 */
public interface IPermissionClass {
    Class<?> getFragmentClass();
}
