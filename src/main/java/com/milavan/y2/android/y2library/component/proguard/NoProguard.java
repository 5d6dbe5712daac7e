package com.milavan.y2.android.y2library.component.proguard;

/**
 * 防止混淆
 */
public interface NoProguard {
}
