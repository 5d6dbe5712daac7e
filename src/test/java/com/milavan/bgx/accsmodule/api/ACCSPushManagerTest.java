package com.milavan.bgx.accsmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.android.zpb.Start;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.sdk.user.entity.User;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.TaobaoRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The push channel as AccsTask and the login bind it, the splash's own push channel
 * (AliSdkInitTask) opened between them; a message pushed on the ACCS channel (service "yima") or
 * through Agoo reaches the registered listeners; logout unbinds and drops them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACCSPushManagerTest {

    @Test
    public void pushesReachListenersWhileTheUserIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ACCSPushManager manager = ACCSPushManager.getInstance();
        manager.initialize(app, "ttid-1", SDKEnv.DAILY, "app-key", app);
        ACCSClient client = ACCSClient.getAccsClient("default");
        assertEquals("ttid-1", client.getChannel());
        assertEquals("app-key", TaobaoRegister.getRegisteredAppKey());
        // The splash's AliSdkInitTask opens the app's own channel, with this host's app keys.
        System.setProperty("securityguard.static", Start.LOCAL_KEYS);
        try {
            OctansManager.initAccs(app);
        } finally {
            System.clearProperty("securityguard.static");
        }

        User user = new User();
        user.setUserId("42");
        user.setName("Ann");
        manager.login("sid-9", user);
        assertEquals("42", client.getBoundUserId());
        assertEquals("sid-9", client.getLoginInfo().getSid());

        final List<BgxPushData> received = new ArrayList<>();
        manager.registerListener(new IACCSListener() {
            @Override
            public void onData(BgxPushData dataModel) {
                received.add(dataModel);
            }
        });

        assertTrue(client.pushData(ACCSPushManager.ACCS_SERVICE_KEY_YIMA, "d1", "{\"modalType\":\"none\"}".getBytes("UTF-8")));
        assertTrue(TaobaoRegister.pushMessage(app, "m1", "{\"title\":\"t\"}"));
        assertFalse(client.pushData("unknown-service", "d2", "{}".getBytes("UTF-8")));

        assertEquals(2, received.size());
        assertEquals("{\"modalType\":\"none\"}", received.get(0).getData());
        assertEquals("42", received.get(0).getUserId());
        assertEquals(BgxPushData.ACCS_CHANNEL, received.get(0).getPushChannel());
        assertEquals("m1", received.get(1).getMessageId());
        assertEquals(BgxPushData.AGOO_CHANNEL, received.get(1).getPushChannel());

        // The login binds the app-key channel too, and logout unbinds it as well.
        ACCSClient second = ACCSClient.getAccsClient("app-key");
        assertEquals("42", second.getBoundUserId());
        manager.logout();
        assertNull(client.getBoundUserId());
        assertNull(second.getBoundUserId());
        client.pushData(ACCSPushManager.ACCS_SERVICE_KEY_YIMA, "d3", "{}".getBytes("UTF-8"));
        assertEquals(2, received.size());
    }
}
