package com.milavan.middleware.common.permission;

public interface IPermissionClass {
}
