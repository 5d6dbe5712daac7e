/*
 * Checks that TMSWeexAgooPushModule passes push messages posted on the app's EventHelper bus on to
 * the Weex instance it is attached to. The message is posted as a RawMsg carrying JSON text, the
 * main looper is idled, and the instance's recorded JS messages are inspected.
 */
package com.milavan.android.weex.module;

import android.app.Application;

import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.middleware.common.utils.EventHelper;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexAgooPushModuleTest {

    /** A push message posted in the app reaches the page as the global event onReceivedAgooMsg. */
    @Test
    public void pushMessageReachesPageAsGlobalEvent() {
        TMSWeexAgooPushModule module = new TMSWeexAgooPushModule();
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.mWXSDKInstance = instance;

        EventHelper.getInstance().post(new RawMsg("{\"title\":\"新包裹\",\"text\":\"请到 3 号门取件\"}"));
        // Delivery is run by idling the main looper; the assertions expect exactly one message
        // after it.
        ShadowLooper.idleMainLooper();

        assertEquals(1, instance.getJSMessages().size());
        WXSDKInstance.JSMessage event = instance.getJSMessages().get(0);
        assertEquals("globalEvent", event.kind);
        assertEquals("onReceivedAgooMsg", event.name);
        // The event data is a map whose agooMsgJson entry carries the posted JSON text, checked by
        // looking for the title's text in it.
        String json = (String) ((Map<?, ?>) event.data).get("agooMsgJson");
        assertTrue(json.contains("新包裹"));
    }
}
