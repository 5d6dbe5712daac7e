/*
 * Shares through the share plugin from a real H5 screen. The page's title, text and link must
 * reach a system chooser that wraps a send intent. Empty parameters and an unknown action both
 * come back to the page as failures.
 */
package com.milavan.middleware.common.hybrid.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milavan.middleware.common.hybrid.HybridTestSetup;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePluginTest {

    /**
     * Kept for tearDown, which destroys the screen even after a failed assertion.
     */
    private ActivityController<TMSWindvaneActivity> mScreen;

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
    }

    /**
     * An H5 page shares through ZPBSharePlugin over its bridge: its title, text and link go to
     * the system's share sheet and the page hears success; a call without content is not taken.
     */
    @Test
    public void pageSharesTextAndLink() throws Exception {
        mScreen = HybridTestSetup.openPage(RuntimeEnvironment.getApplication(), "https://page.example/a");
        TMSWindvaneActivity screen = mScreen.get();

        // Index 1 of the reply is whether the share succeeded.
        assertTrue(HybridTestSetup.call(screen, SharePlugin.PLUGIN_NAME, "share",
                "{\"title\":\"我的站点\",\"text\":\"来取件\",\"link\":\"https://page.example/s\"}").getBoolean(1));
        // The chooser is started from the screen itself, so it is read from the screen's shadow.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的站点", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text and the link are both put into the one EXTRA_TEXT.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("来取件"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://page.example/s"));

        // Empty parameters still produce a reply, and it reports failure.
        assertFalse(HybridTestSetup.call(screen, SharePlugin.PLUGIN_NAME, "share", "").getBoolean(1));
        // An action other than share gets a failure reply too.
        assertFalse(HybridTestSetup.call(screen, SharePlugin.PLUGIN_NAME, "open", "{\"text\":\"x\"}").getBoolean(1));
    }
}
