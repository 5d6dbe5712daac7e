package com.milavan.middleware.common.mtop;

/**
 * Holds the scm project tag that requests are sent with when their class names none.
 */
public class MtopConfigManager {

    private static final MtopConfigManager sInstance = new MtopConfigManager();

    private String mProjectTag;

    public static MtopConfigManager getInstance() {
        return sInstance;
    }

    public String getProjectTag() {
        return mProjectTag;
    }
}
