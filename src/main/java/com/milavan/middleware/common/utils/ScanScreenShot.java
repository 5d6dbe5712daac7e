package com.milavan.middleware.common.utils;

public class ScanScreenShot {
}
