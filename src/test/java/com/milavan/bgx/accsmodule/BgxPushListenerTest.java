/*
 * Feeds an alert payload to BgxPushListener so that it posts a notification, then follows a tap
 * through the notification's PendingIntent, the routing activity and the router to the page
 * container that opens. tap temporarily replaces the router's target map with a single entry and
 * adds an HTTP observer, and restores both in finally so routes and observers do not leak into
 * other tests. The test taps the same notification twice, once with a plain web page and once with
 * a wh_weex=true page. Each time it expects the confirmUrl's query id=7 to be carried onto the
 * target URL.
 */
package com.milavan.bgx.accsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.ntms.app.zyb.activity.WeexPageActivity;
import com.milavan.phoenix.HttpTargetFoundObserver;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.sdk.common.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BgxPushListenerTest {

    /**
     * Taps the notification as Android does: its PendingIntent is sent and the activity that answers
     * the intent starts. The route table holds the key's web page, which the app's own observer
     * opens in the H5 container, or the Weex one for a page marked wh_weex=true; returns the URLs
     * that the pages started hand to their container (its "url").
     */
    public static List<String> tap(Notification notification, String key, String page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        final List<String> pages = new ArrayList<>();
        // The app's observer is written fully qualified because its simple name is the same as the
        // imported phoenix type.
        HttpTargetFoundObserver web = new com.milavan.sdk.router.HttpTargetFoundObserver();
        // The current map is saved so the finally block can put it back.
        Map<String, Target> routesBefore = Phoenix.getTargetMap();
        Phoenix.apply(Collections.singletonMap(key, new Target("H5", page)));
        Phoenix.configuration().addHttpTargetFoundObserver(web);
        try {
            notification.contentIntent.send();
            // getNextStartedActivity removes the intent it returns, so the loop below only sees
            // activities started after this one.
            Intent sent = shadowOf(app).getNextStartedActivity();
            ResolveInfo answer = app.getPackageManager().resolveActivity(sent, PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(NotificationRouteActivity.class.getName(), answer.activityInfo.name);
            // The routing activity hands off to the router and finishes itself.
            assertTrue(Robolectric.buildActivity(NotificationRouteActivity.class, sent).setup().get().isFinishing());
            // Drains every later start. pages stays empty if the router opened nothing.
            for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
                Class<?> container = page.contains("wh_weex=true") ? WeexPageActivity.class : TMSWindvaneActivity.class;
                assertEquals(container.getName(), opened.getComponent().getClassName());
                pages.add(opened.getStringExtra("url"));
            }
        } finally {
            Phoenix.apply(routesBefore);
            // The observer is removed through the private httpObservers list. Without this, the
            // second tap in alertTapOpensItsPage would run with two observers registered.
            Field observers = Phoenix.Configuration.class.getDeclaredField("httpObservers");
            observers.setAccessible(true);
            ((List<?>) observers.get(Phoenix.configuration())).remove(web);
        }
        return pages;
    }

    /** A pushed alert posts a notification; a tap on it opens its confirmUrl's page through the router. */
    @Test
    public void alertTapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgxPushData data = new BgxPushData();
        // confirmUrl is a route key followed by a query string, not a full URL.
        data.setData("{\"modalType\":\"alert\",\"title\":\"新包裹\",\"content\":\"请到3号门取件\",\"confirmUrl\":\"package_list_view?id=7\"}");
        new BgxPushListener(app).onData(data);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(Collections.singletonList("https://pages.test/list?id=7"), tap(posted, "package_list_view", "https://pages.test/list"));
        assertEquals(Collections.singletonList("https://pages.test/list.js?wh_weex=true&id=7"),
                tap(posted, "package_list_view", "https://pages.test/list.js?wh_weex=true"));
    }
}
