package com.milavan.middleware.common.utils.permission;

public class PermissionUtils {
}
