// Stand-in for the UT (user tracking) SDK: the page tracking behind the default tracker. It keeps the
// page on screen, its name and properties; a page leaving the screen becomes a page hit in memory.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<Object, Boolean> skipped = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private Object currentPage;
    private String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void pageAppear(Object page) {
        pageAppear(page, null, false);
    }

    synchronized void pageAppear(Object page, String pageName, boolean doNotSkip) {
        if (page == null) {
            return;
        }
        if (doNotSkip) {
            skipped.remove(page);
        }
        if (pageName != null) {
            pageNames.put(page, pageName);
        }
        currentPage = page;
        currentPageName = nameOf(page);
        Map<String, String> props = properties(page);
        props.putAll(nextPageProperties);
        nextPageProperties.clear();
    }

    public synchronized void pageDisAppear(Object page) {
        if (page == null || page != currentPage) {
            return;
        }
        if (!Boolean.TRUE.equals(skipped.get(page))) {
            Map<String, String> hit = new HashMap<>(properties(page));
            hit.put("_hit_type", "page");
            hit.put("_page", nameOf(page));
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
        }
        currentPage = null;
        currentPageName = null;
    }

    public synchronized void updatePageProperties(Map<String, String> properties) {
        if (currentPage != null && properties != null) {
            properties(currentPage).putAll(properties);
        }
    }

    public synchronized String getCurrentPageName() {
        return currentPageName;
    }

    synchronized void skipPage(Object page) {
        if (page != null) {
            skipped.put(page, Boolean.TRUE);
        }
    }

    synchronized void updatePageName(Object page, String pageName) {
        if (page == null) {
            return;
        }
        pageNames.put(page, pageName);
        if (page == currentPage) {
            currentPageName = nameOf(page);
        }
    }

    synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null && properties != null) {
            properties(page).putAll(properties);
        }
    }

    synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    private Map<String, String> properties(Object page) {
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<>();
            pageProperties.put(page, props);
        }
        return props;
    }

    private String nameOf(Object page) {
        String name = pageNames.get(page);
        return name != null ? name : page.getClass().getSimpleName();
    }
}
