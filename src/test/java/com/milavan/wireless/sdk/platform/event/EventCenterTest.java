/*
 * Registers two Weex pages with EventCenter, each for a different event id. sendEvent must turn an
 * event into a globalEvent JS message with the extras as its data, only on the instance whose page
 * registered that id. Once an interceptor is added, an event it returns true for is not delivered.
 * After unregister, the page gets nothing more.
 */
package com.milavan.wireless.sdk.platform.event;

import android.app.Application;

import com.milavan.wireless.sdk.platform.event.interceptor.Interceptor;
import com.milavan.wireless.sdk.platform.event.page.Page;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Native events reach the Weex pages that registered them as global events, unless intercepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterTest {

    @Test
    public void broadcastReachesOnlyPagesThatRegisteredTheEventAndInterceptorConsumes() {
        EventCenter center = EventCenter.getInstance();
        WXSDKInstance listening = new WXSDKInstance(RuntimeEnvironment.getApplication());
        WXSDKInstance other = new WXSDKInstance(RuntimeEnvironment.getApplication());
        Page page = new Page("page-listening", "waybill", listening);
        // The page's second constructor argument is the name that findPage looks up below.
        center.register(page, new Event("onWaybillSigned"));
        center.register(new Page("page-other", "default", other), new Event("onSomethingElse"));
        assertSame(page, center.findPage("waybill"));

        Event event = new Event("onWaybillSigned");
        // The extras become the data map of the JS message.
        event.extras.put("waybillNo", "WB001");
        center.sendEvent(event);

        List<WXSDKInstance.JSMessage> messages = listening.getJSMessages();
        assertEquals(1, messages.size());
        assertEquals("globalEvent", messages.get(0).kind);
        assertEquals("onWaybillSigned", messages.get(0).name);
        assertEquals("WB001", ((Map<?, ?>) messages.get(0).data).get("waybillNo"));
        assertTrue(other.getJSMessages().isEmpty());

        // Returns true only for onWaybillSigned events that carry a "blocked" key; returning true
        // stops delivery, so the message count stays at 1.
        center.addInterceptors(new Interceptor() {
            @Override
            public boolean run(Event e) {
                return "onWaybillSigned".equals(e.eventId) && e.extras.containsKey("blocked");
            }
        });
        Event blocked = new Event("onWaybillSigned");
        blocked.extras.put("blocked", true);
        center.sendEvent(blocked);
        assertEquals(1, listening.getJSMessages().size());

        center.unregister(page);
        // This event has no "blocked" key and passes the interceptor, so the count staying at 1
        // shows the unregistered page gets nothing.
        center.sendEvent(new Event("onWaybillSigned"));
        assertEquals(1, listening.getJSMessages().size());
    }
}
