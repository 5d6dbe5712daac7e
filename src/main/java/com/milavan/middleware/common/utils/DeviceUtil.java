package com.milavan.middleware.common.utils;

public class DeviceUtil {
}
