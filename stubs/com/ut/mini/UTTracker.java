// Stand-in for the UT (user tracking) SDK: the default tracker. Hits are kept in memory (getHits)
// instead of being uploaded; page calls go to UTPageHitHelper.
package com.ut.mini;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {

    private final List<Map<String, String>> hits = new ArrayList<>();

    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            hits.add(hit);
        }
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    public void pageAppear(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page, null, false);
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName, false);
    }

    public void pageAppearDonotSkip(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page, null, true);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName, true);
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisAppear(page);
    }

    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().skipPage(page);
    }

    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().updatePageName(page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public void updatePageUrl(Object page, Uri url) {
        if (url != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("_url", url.toString());
            UTPageHitHelper.getInstance().updatePageProperties(page, props);
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }
}
