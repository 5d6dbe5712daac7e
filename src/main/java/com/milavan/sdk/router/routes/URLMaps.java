package com.milavan.sdk.router.routes;

import com.milavan.phoenix.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes the app ships with, used until and under the remote table. The first commit holds
 * no preset entries, so the table starts empty and every route comes from the remote table.
 */
public class URLMaps {

    private static final Map<String, Target> PRESET = new HashMap<String, Target>();

    public static synchronized void init() {
    }

    /**
     * A copy of the preset table.
     */
    public static synchronized Map<String, Target> targetMap() {
        return new HashMap<String, Target>(PRESET);
    }
}
