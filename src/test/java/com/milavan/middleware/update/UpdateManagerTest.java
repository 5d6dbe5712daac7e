/*
 * Runs an update check end to end and reads what it asks the screens to do. setUp registers a
 * local-broadcast receiver for UpdateManager.ACTION_UPDATE before UpdateManager.init, so each
 * prompt intent lands in prompts. check writes a canned update-SDK answer to a temp JSON file and
 * points the update4mtl.answer system property at it. It then runs UpdateManager.execute and idles
 * the main looper so the broadcast is delivered before the test asserts. The tests inspect the
 * intents' extras and UpdateManager.getLastUpdateResult, and tearDown clears the property so no
 * answer carries into the next test.
 */
package com.milavan.middleware.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.middleware.update.pojo.UpdateResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An update check through the update SDK asks the screens to prompt (or force) the update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    /**
     * Every ACTION_UPDATE intent in arrival order; tests count prompts through its size.
     */
    private final List<Intent> prompts = new ArrayList<Intent>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            prompts.add(intent);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before init and any execute, so no prompt broadcast can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(UpdateManager.ACTION_UPDATE));
        UpdateManager.init(app, "zpb", "secret", 0, "ttid", null);
        // The activity that execute and getLastUpdateResult receive as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this the next test would read the previous test's answer file.
        System.clearProperty("update4mtl.answer");
    }

    /**
     * Each call appends to prompts, so a test with several checks asserts on the cumulative count.
     */
    private void check(String answer) throws Exception {
        File file = File.createTempFile("update", ".json");
        Files.write(file.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("update4mtl.answer", file.getPath());
        UpdateManager.execute(activity, new UpdateRequestParams(), new DefaultUpdateCallback(false));
        // LocalBroadcastManager delivers through a handler on the main looper, so prompts only
        // fills once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionIsPromptedAndRemembered() throws Exception {
        // Priority "0" is expected to prompt without forcing.
        check("{\"hasAvailableUpdate\":true,\"updateInfo\":{\"pri\":\"0\",\"version\":\"9.1.0\",\"info\":\"Fixes\",\"url\":\"http://127.0.0.1/zpb.apk\"}}");

        assertEquals(1, prompts.size());
        // The default of true makes a missing extra fail, so only an explicit false passes.
        assertFalse(prompts.get(0).getBooleanExtra(UpdateManager.KEY_IS_FORCE, true));
        UpdateResponseData data = prompts.get(0).getParcelableExtra(UpdateManager.KEY_UPDATE_DATA);
        assertNotNull(data);
        // The answer is also stored; its version "9.1.0" is read back from it.
        ResponseData last = UpdateManager.getLastUpdateResult(activity);
        assertTrue(last.hasAvailableUpdate);
        assertEquals("9.1.0", last.updateInfo.version);
    }

    @Test
    public void forcePriorityForcesAndNoUpdatePromptsNothing() throws Exception {
        // Priority "1" is expected to force the update.
        check("{\"hasAvailableUpdate\":true,\"updateInfo\":{\"pri\":\"1\",\"version\":\"9.2.0\",\"info\":\"Must\",\"url\":\"http://127.0.0.1/zpb.apk\"}}");
        assertEquals(1, prompts.size());
        // Here the default is false, so only an explicit true passes.
        assertTrue(prompts.get(0).getBooleanExtra(UpdateManager.KEY_IS_FORCE, false));

        // Do-not-disturb A is prompted only when the user asked.
        check("{\"hasAvailableUpdate\":true,\"updateInfo\":{\"pri\":\"6\",\"version\":\"9.3.0\",\"url\":\"http://127.0.0.1/zpb.apk\"}}");
        // The count is still 1, so priority "6" added no prompt under
        // DefaultUpdateCallback(false).
        assertEquals(1, prompts.size());

        // A no-update answer is expected to send no prompt at all.
        check("{\"hasAvailableUpdate\":false}");
        assertEquals(1, prompts.size());
        // The stored result is replaced by the latest answer, so the earlier 9.2.0 update is gone
        // and updateInfo is null.
        assertFalse(UpdateManager.getLastUpdateResult(activity).hasAvailableUpdate);
        assertNull(UpdateManager.getLastUpdateResult(activity).updateInfo);
    }
}
