package com.milavan.wireless.sdk.database;

import android.app.Application;

import com.milavan.middleware.common.entity.msg.AgooMsg;
import com.milavan.ntms.app.main.db.InsertHelper;
import com.milavan.ntms.app.zpb.XZPBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The greenDAO database as the app uses it: push messages of the message centre, search history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XDBManagerTest {

    /** As XPayManager.init does at start-up; a user of its own for each test, so each starts empty. */
    private static void openDatabase(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        XDBManager.getInstance().init(app, userId);
        assertNotNull(XDBManager.getInstance().getDaoSession());
    }

    @Test
    public void pushMessageIsStoredUnreadAndMarkedRead() {
        openDatabase("msg-test");
        AgooMsg push = new AgooMsg();
        push.title = "title";
        push.text = "text";
        push.exts.msgMap = "{\"msgId\":\"m1\",\"userId\":\"42\",\"time\":1000}";
        assertEquals(1, InsertHelper.insertOrUpdate(push.toZpbMessage()));

        List<MsgItemModel> unread = InsertHelper.queryUnReadMessage("42");
        assertEquals(1, unread.size());
        MsgItemModel stored = unread.get(0);
        assertEquals("m1", stored.msgId);
        assertEquals("text", stored.content);
        assertEquals(1000L, stored.time);
        assertTrue(InsertHelper.queryMessage("7").isEmpty());

        // the detail page marks the message read (on the database thread; the test waits for it)
        stored.isRead = true;
        InsertHelper.updateObservable(stored).toBlocking().subscribe();
        XDBManager.getInstance().getDaoSession().clear();
        assertTrue(InsertHelper.queryUnReadMessage("42").isEmpty());
        List<MsgItemModel> all = InsertHelper.queryMessage("42");
        assertEquals(1, all.size());
        assertTrue(all.get(0).getIsRead());

        InsertHelper.delete("42");
        assertTrue(InsertHelper.queryMessage("42").isEmpty());
    }

    @Test
    public void searchHistoryKeepsOneRowPerTextAndCache() {
        openDatabase("history-test");
        assertTrue(searched(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH, "WB1"));
        assertTrue(searched(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH, "WB2"));
        assertTrue(searched(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH, "WB1"));
        assertTrue(searched(XZPBManager.CACHE_NAME_OF_DISPATCHING_SEARCH, "WB1"));

        assertEquals(2, XZPBManager.readEntities(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH).size());
        assertEquals("WB2", XZPBManager.readEntityByCacheHistory(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH, "WB2").getHisotyCache());
        assertNull(XZPBManager.readEntityByCacheHistory(XZPBManager.CACHE_NAME_OF_DISPATCHING_SEARCH, "WB2"));

        XZPBManager.deleteByCacheNameALL(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH);
        assertTrue(XZPBManager.readEntities(XZPBManager.CACHE_NAME_OF_TRACK_SEARCH).isEmpty());
        assertEquals(1, XZPBManager.readEntities(XZPBManager.CACHE_NAME_OF_DISPATCHING_SEARCH).size());
    }

    /**
     * A search as the user makes one: a row's id is the time of its search in milliseconds, and a
     * person never searches twice in the same millisecond, as the test would without the pause.
     */
    private static boolean searched(String cacheName, String text) {
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
        return XZPBManager.insert(cacheName, text);
    }
}
