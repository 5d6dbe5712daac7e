package com.milavan.middleware.common.permission;

public enum EnumProduct {
}
