package com.milavan.middleware.common.base;

public class AppManager {
}
