package com.milavan.ntms.router.archive;

import com.milavan.ntms.router.RouterManager;

import java.util.Map;

/**
 * Registers the app's archives with the router: archive key to module package.
 */
public class ArchiveHelper {

    public static void buildLaunchableArchives(Map<String, String> archives) {
        if (archives == null) {
            return;
        }
        for (Map.Entry<String, String> entry : archives.entrySet()) {
            RouterManager.registerArchive(entry.getKey(), entry.getValue());
        }
    }
}
