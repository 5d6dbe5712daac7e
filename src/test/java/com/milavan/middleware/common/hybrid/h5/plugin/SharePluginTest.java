package com.milavan.middleware.common.hybrid.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePluginTest {

    /**
     * W36: an H5 page shares through ZPBSharePlugin: its title, text and link go to the system's
     * share sheet and the page hears success; a call without content is not taken.
     */
    @Test
    public void pageSharesTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePlugin plugin = new SharePlugin();
        plugin.initialize(activity, null);
        WVCallBackContext callback = new WVCallBackContext(null, "1");

        assertTrue(plugin.execute("share", "{\"title\":\"我的站点\",\"text\":\"来取件\",\"link\":\"https://page.example/s\"}", callback));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的站点", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("来取件"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://page.example/s"));
        assertTrue(callback.isLastSuccess());

        assertFalse(plugin.execute("share", "", callback));
        assertFalse(plugin.execute("open", "{\"text\":\"x\"}", callback));
    }
}
