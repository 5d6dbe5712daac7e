package com.milavan.middleware.common.permission;

public class DebugPermission {
}
