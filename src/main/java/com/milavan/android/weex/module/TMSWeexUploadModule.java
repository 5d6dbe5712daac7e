package com.milavan.android.weex.module;

/**
 * The "upload" Weex module, as registered at start-up. No page script, caller or sibling in the
 * repository shows which methods its pages call, so it has none yet.
 */
public class TMSWeexUploadModule extends TMSWeexBaseModule {
}
