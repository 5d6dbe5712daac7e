package com.milavan.wireless.sdk.platform.event.page;

/**
 * Marks a page shown by native code rather than by a Weex instance.
 */
public interface INativePage {
}
