package com.milavan.android.mblib.model;

/**
 * The environment the MB reports go to.
 */
public enum MBEnvEnum {
    DAILY,
    PREPARE,
    ONLINE
}
