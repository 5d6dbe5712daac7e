package com.milavan.ntms.router.archive;

import java.util.HashMap;
import java.util.Map;

/**
 * The launchable archives: each short archive key of an archive URI (e.g. "zpb" in
 * "zpb/activity.Main?fragment=...") with the package its classes are in
 * ("com.milavan.ntms.app.zpb"). A path after the key names a class relative to that package,
 * with or without its "Activity" suffix.
 */
public class ArchiveHelper {

    private static final String SUFFIX_ACTIVITY = "Activity";

    private static final Map<String, String> sArchives = new HashMap<String, String>();

    public static synchronized void buildLaunchableArchives(Map<String, String> archives) {
        if (archives != null) {
            sArchives.putAll(archives);
        }
    }

    /**
     * The class named by an archive path ("key/relative.Name"), or null when the key is not
     * registered or no such class exists.
     */
    public static synchronized Class<?> findClass(String path) {
        if (path == null) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1) {
            return null;
        }
        String pkg = sArchives.get(path.substring(0, slash));
        if (pkg == null) {
            return null;
        }
        String name = pkg + "." + path.substring(slash + 1).replace('/', '.');
        Class<?> cls = load(name);
        if (cls == null && !name.endsWith(SUFFIX_ACTIVITY)) {
            cls = load(name + SUFFIX_ACTIVITY);
        }
        return cls;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
