package com.milavan.wireless.sdk.platform;

import com.milavan.wireless.sdk.platform.service.IParamSelector;

/**
 * Sets up the page platform (LegoX): debug switch, theme, and the selector of common mtop params.
 * IS_SIMPLE_DEBUG turns the platform's tracking off.
 */
public final class LegoXInitor {

    public static boolean IS_SIMPLE_DEBUG;

    private static Builder sConfig = new Builder();

    private LegoXInitor() {
    }

    public static void init(Builder builder) {
        sConfig = builder == null ? new Builder() : builder;
    }

    public static class Builder {
        boolean mDebug;
        String mTheme;
        IParamSelector mParamSelector;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setTheme(String theme) {
            mTheme = theme;
            return this;
        }

        public Builder setMtopParamSelector(IParamSelector selector) {
            mParamSelector = selector;
            return this;
        }
    }
}
