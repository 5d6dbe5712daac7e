/*
 * Initializes the tracker singleton with the Robolectric application and a channel, sends clicks
 * and scan events through it, and reads back what reached the UT default tracker's recorded hits.
 * The first test checks three things: a click with a page is sent with its params, a click with no
 * page to use is dropped, and two ignore-tracked scan events sharing a chain id are held in
 * NodeChainStore. BizIndicatorManager then turns those two events into one duration hit and clears
 * the chain. The second test checks that the store evicts its oldest nodes past MAX_SIZE and that
 * typed param reads fall back to their defaults.
 */
package com.milavan.wireless.sdk.tracker;

import android.app.Application;

import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.constant.ConstantBiz;
import com.milavan.wireless.sdk.tracker.node.Node;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Clicks and events go to UT; chained scan events give a business duration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerTest {

    /**
     * Walks the recorded hits from newest to oldest and returns the first whose entry for key
     * equals value, so a repeated control or event name yields its latest hit. It returns null
     * when nothing matches, which the tests use to show a hit was not sent. Calling equals on
     * value rather than on the map entry keeps hits that lack the key from throwing.
     */
    private static Map<String, String> lastHit(String key, String value) {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (value.equals(hits.get(i).get(key))) {
                return hits.get(i);
            }
        }
        return null;
    }

    @Test
    public void clickEventAndScanDurationReachUT() throws Exception {
        // Init runs before getInstance so the instance the test uses is bound to this application
        // and channel.
        Tracker.init(new TrackConfig().setApplication(RuntimeEnvironment.getApplication()).setChannel("test"));
        Tracker tracker = Tracker.getInstance();

        tracker.click(new NodeClick("Click_CN_scan").setPage("Page_CN_home").addParam("ids", "W1"));
        Map<String, String> click = lastHit("_control", "Click_CN_scan");
        assertNotNull(click);
        assertEquals("Page_CN_home", click.get("_page"));
        assertEquals("W1", click.get("ids"));

        // a click without a page (and no current UT page) is not sent
        Object earlierPage = new Object();
        // The appear and disappear pair is what leaves UT with no current page for the next click
        // to fall back on.
        com.ut.mini.UTPageHitHelper.getInstance().pageAppear(earlierPage);
        com.ut.mini.UTPageHitHelper.getInstance().pageDisAppear(earlierPage);
        tracker.click(new NodeClick("Click_CN_nopage"));
        assertNull(lastHit("_control", "Click_CN_nopage"));

        // two scan events of one chain: kept for the chain, not sent, and turned into a duration
        tracker.event(new NodeEvent("Event_CN_camera_scan").setChainId("chain-1").setPage("Page_CN_scan").ignoreTrack());
        // The 5 ms gap between the two scans is what the later duration >= 5 assertion rests on.
        Thread.sleep(5);
        tracker.event(new NodeEvent("Event_CN_camera_scan").setChainId("chain-1").setPage("Page_CN_scan")
                .addParam("waybill_id", "W9").ignoreTrack());
        assertNull(lastHit("_event", "Event_CN_camera_scan"));
        // The duration hit takes its page and waybill_id from the chain's events; W9 is carried
        // only by the second scan, and the duration covers at least the sleep between them.
        BizIndicatorManager.cameraScanSuccessDurationCalc("chain-1");
        Map<String, String> biz = lastHit("_event", ConstantBiz.CAMERA_SCAN_SUCCESS_DURATION);
        assertNotNull(biz);
        assertEquals("Page_CN_scan", biz.get("_page"));
        assertEquals("W9", biz.get("waybill_id"));
        assertTrue(Long.parseLong(biz.get("duration")) >= 5);

        // After clearing, no stored node may carry chain-1, checked with a predicate on the chain
        // id.
        BizIndicatorManager.cameraScanSuccessDurationClear("chain-1");
        assertTrue(NodeChainStore.findAnyNodes(new NodeChainStore.Predicate<Node>() {
            @Override
            public boolean apply(Node item) {
                return "chain-1".equals(item.getChainId());
            }
        }).isEmpty());
    }

    @Test
    public void chainStoreKeepsOnlyTheNewestPointsAndReadsTypedParams() {
        // Adds MAX_SIZE + 3 nodes, e0 upward, each with its index as param n; with the oldest
        // evicted first, e0 to e2 are gone and e3 is the oldest left.
        for (int i = 0; i < NodeChainStore.MAX_SIZE + 3; i++) {
            NodeChainStore.addNode(new NodeEvent("e" + i).addParam("n", i));
        }
        // The first match is the oldest surviving node, so the expected id is e3 and its n reads
        // back as Integer 3 with an Integer default.
        Node first = NodeChainStore.findFirstNode(new NodeChainStore.Predicate<Node>() {
            @Override
            public boolean apply(Node item) {
                return item.getId().startsWith("e");
            }
        });
        assertEquals("e3", first.getId());
        assertEquals(Integer.valueOf(3), first.getParam("n", 0));
        assertEquals("fallback", first.getParam("missing", "fallback"));
        // A String value read with a Long default does not convert; the test expects the default 7
        // back instead of an exception.
        assertEquals(Long.valueOf(7L), new NodeEvent("x").addParam("n", "not a number").getParam("n", 7L));
        // A new node is tracked unless ignoreTrack is called on it.
        assertFalse(new NodeEvent("x").isIgnoreTrack());
    }
}
