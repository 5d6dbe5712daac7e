package com.milavan.middleware.common.utils;

public class LocationUtils {
}
