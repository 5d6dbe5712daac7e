package com.milavan.android.weex.module;

import com.milavan.android.zpb.weex.CNWXConfigModule;

/**
 * The "weex-config" Weex module, as registered at start-up: the app's config for pages (config
 * info, environment, app key, BGX flag), the same one that is also registered as "CNCConfig".
 */
public class TMSWeexConfigModule extends CNWXConfigModule {
}
