/*
 * The three environments a Setting can point the SDK at.
 */
package com.milavan.loginsdk.data;

public enum CNEvnEnum {
    ONLINE,
    PREPARE,
    TEST;
}
