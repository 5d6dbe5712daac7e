package com.milavan.middleware.common.config;

public class UTUtils {
}
