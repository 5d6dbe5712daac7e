package com.milavan.android.weex.module;

/**
 * The "mtop" Weex module, as registered at start-up: the app's mtop bridge for pages (send,
 * requestWithParams), the same one that is also registered as "CNCMtop".
 */
public class ZPBMtopModule extends CNWXMtopModule {
}
