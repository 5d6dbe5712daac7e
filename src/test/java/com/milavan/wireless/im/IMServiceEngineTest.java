/*
 * A Robolectric test that starts the IM engine, logs a user in, and pushes a conversation payload
 * through CDSS. It waits for the engine's local broadcast and then reads the stored conversations
 * back. It then loads group info for one of them through a GroupInfoLoaderImpl. The order matters:
 * init before login, the receiver before the push, and initTopics before onPushData. The second
 * test builds a setting loader on its own database helper for user 7. It expects the error
 * callback with the gateway's code and no setting row afterwards.
 */
package com.milavan.wireless.im;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.android.zpb.messagecenter.ZpbIMStatistics;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.msg.IMInitialization;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.load.ConversationSettingLoader;
import com.milavan.wireless.im.conversation.load.ConversationSettingLoaderImpl;
import com.milavan.wireless.im.conversation.load.GroupInfoLoader;
import com.milavan.wireless.im.conversation.load.GroupInfoLoaderImpl;
import com.milavan.wireless.im.conversation.orm.ConversationSettingStore;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.orm.IMDBHelper;
import com.milavan.wireless.im.conversation.rpc.QueryGroupInfoRPC;
import com.milavan.wireless.im.conversation.rpc.QueryGroupSettingRPC;
import com.milavan.wireless.im.module.channel.ChannelModule;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM engine as IMTask and the login set it up: conversations from the data-sync topic are
 * stored for the signed-in user; a group's info comes through the mtop gateway, and a call the
 * gateway does not know ends in the loader's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMServiceEngineTest {

    @Test
    public void conversationsFromTheTopicAreStoredAndGroupInfoIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine must report a successful init before login is called with the user whose id
        // the store is kept for.
        IMInitialization.initIMEngine(app, SDKEnv.DAILY, "zpb_android", new ZpbIMStatistics());
        assertTrue(IMServiceEngine.isInitSuccess());
        User user = new User();
        user.setUserId("42");
        user.setName("courier");
        IMInitialization.login(app, user);

        // Counted down by the first ACTION_CONVERSATION_RECEIVE broadcast. It is registered before
        // the push so the broadcast cannot be sent before anyone listens.
        final CountDownLatch stored = new CountDownLatch(1);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stored.countDown();
            }
        }, new IntentFilter(IMServiceEngine.ACTION_CONVERSATION_RECEIVE));
        IMServiceEngine.getInstance().getChannelModule().initTopics();
        // Two conversations go in: 1001 carries unReadCount 2 and isTop true, while 1002 carries
        // only a title and showTime 5. The test expects onPushData to accept the payload.
        assertTrue(CDSS.onPushData("{\"topic\":\"im_conversation\",\"version\":\"2\",\"data\":["
                + "{\"conversationId\":\"1001\",\"title\":\"Station group\",\"summary\":\"hi\",\"unReadCount\":2,\"isTop\":true},"
                + "{\"conversationId\":\"1002\",\"title\":\"Dispatcher\",\"showTime\":5}]}"));
        // At most 1000 rounds, each running whatever is queued on the main looper (where
        // LocalBroadcastManager delivers) and then waiting 10 ms. That bounds the wait at roughly
        // 10 s.
        for (int i = 0; i < 1000 && stored.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, stored.getCount());

        ConversationStore store = IMServiceEngine.getInstance().getConversationStore();
        List<Conversation> all = store.queryAll();
        // Exactly the two pushed rows are expected, with 1001 first in queryAll's order and its
        // top flag and unread count kept from the payload.
        assertEquals(2, all.size());
        assertEquals("1001", all.get(0).getConversationId());
        assertTrue(all.get(0).isTop());
        assertEquals(2, all.get(0).getUnReadCount());

        // The supplier hands out a new QueryGroupInfoRPC on each get call.
        GroupInfoLoader loader = new GroupInfoLoaderImpl(store, new Supplier<QueryGroupInfoRPC>() {
            @Override
            public QueryGroupInfoRPC get() {
                return new QueryGroupInfoRPC();
            }
        }, new L());
        final CountDownLatch loaded = new CountDownLatch(1);
        // onError does nothing, so a failed load shows up only as the 10 s await below returning
        // false.
        loader.load("1001", new GroupInfoLoader.OnGroupInfoLoading() {
            @Override
            public void onSuccess(Conversation conversation) {
                loaded.countDown();
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // Read back from the store, not from the callback. The loader must have written the notice
        // and member count into the stored row while the title pushed from the topic stays as it
        // was.
        Conversation group = store.query("1001");
        assertEquals("Pick-up moves to gate 3 this week", group.getNoticeContent());
        assertEquals(12, group.getMemberNumber());
        assertEquals("Station group", group.getTitle());
    }

    @Test
    public void settingLoaderReportsTheGatewayFailure() throws Exception {
        // The helper is opened for user 7, the same id given to the contact and used in
        // settings.query below.
        IMDBHelper helper = new IMDBHelper(RuntimeEnvironment.getApplication(), 7);
        Contact me = new Contact();
        me.setUserId(7);
        ConversationSettingStore settings = new ConversationSettingStore(helper);
        ConversationSettingLoader loader = new ConversationSettingLoaderImpl(new ConversationStore(helper), settings, me,
                new Supplier<QueryGroupSettingRPC>() {
                    @Override
                    public QueryGroupSettingRPC get() {
                        return new QueryGroupSettingRPC();
                    }
                }, new L());
        // The code is kept in an AtomicReference because the callback may run on another thread.
        // Both callbacks count down the latch so the await ends either way; after onSuccess, error
        // stays null and the code assertion fails.
        final AtomicReference<String> error = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        loader.load("1001", new ConversationSettingLoader.OnSettingLoading() {
            @Override
            public void onSuccess(Conversation conversation, List<Contact> contacts) {
                done.countDown();
            }

            @Override
            public void onError(String code, String msg) {
                error.set(code);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", error.get());
        // On the error path, no setting row may be written for conversation 1001 and user 7.
        assertNull(settings.query("1001", 7));
        helper.close();
    }
}
