/*
 * Three Robolectric tests call ConfigCenter directly. The first loads a route table with
 * Phoenix.apply and reads entries back by handle name and key. The other two pass the one-entry
 * config map built by upgrade to checkAndShowUpgradeDialog and watch the ApkDownloadDialog it
 * shows. Dialog and callback work reaches the main looper as posted messages, so those tests idle
 * the looper before checking the callback or the button state.
 */
package com.milavan.sdk.config.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.sdk.config.center.biz.uploader.ApkDownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The config centre's entries travel in the route table (as SplashActivity hands them over after
 * fetching routes): lookups go by handle name, and the upgrade entry opens the download dialog
 * only for a version above the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterTest {

    @Test
    public void entriesAreFoundByTheirHandler() {
        Map<String, Target> table = new HashMap<>();
        // Keys are route keys, and two entries share the config_pop_layer handle, so a lookup by
        // handle and one by handle plus key give different results.
        table.put("config-welcome", new Target("config-center", "%7B%7D"));
        table.put("pop_a", new Target("config_pop_layer", "a"));
        table.put("pop_b", new Target("config_pop_layer", "b"));
        table.put("package_list_view", new Target("H5", "https://pages.test/list"));
        Phoenix.apply(table);

        // Handle and key both match here, and the page URL comes back exactly as stored, still
        // percent-encoded.
        assertEquals("%7B%7D", ConfigCenter.getConfigByHandleNameAndKey(null, "config-center", "config-welcome").getPage_url());
        // The key exists, but under another handle, so no entry is returned.
        assertNull(ConfigCenter.getConfigByHandleNameAndKey(null, "config_pop_layer", "config-welcome"));
        // Only pop_a and pop_b carry this handle; the H5 and config-center entries are left out,
        // giving 2.
        assertEquals(2, ConfigCenter.getConfigMapByHandleName(null, "config_pop_layer").size());
    }

    @Test
    public void upgradeDialogOnlyForANewerVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] called = {false};
        ConfigCenter.Callback callback = new ConfigCenter.Callback() {
            @Override
            public void onCallback() {
                called[0] = true;
            }
        };

        // Version 0.0.0 is expected to be refused: false is returned and no dialog is created.
        assertFalse(ConfigCenter.checkAndShowUpgradeDialog(activity, upgrade("0.0.0", false), callback));
        assertNull(ShadowDialog.getLatestDialog());

        // Version 999.1 is accepted, and the test idles the main looper before looking for the
        // dialog.
        assertTrue(ConfigCenter.checkAndShowUpgradeDialog(activity, upgrade("999.1", false), callback));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApkDownloadDialog);
        // Opening the dialog does not by itself call back.
        assertFalse(called[0]);
        // With force false, dismissing the dialog is what triggers the callback, once the looper
        // runs.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a dialog that does not force the upgrade hands back on closing", called[0]);
    }

    @Test
    public void aFailedDownloadGivesTheUpgradeButtonBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Each AsyncTask now runs on the calling thread, so the background work started by the
        // click runs inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Force is true and no callback is passed, so only the button state is checked.
        ConfigCenter.checkAndShowUpgradeDialog(activity, upgrade("999.1", true), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView upgrade = (TextView) dialog.findViewById(R.id.tv_force_upgrade);

        // progress is shown, then the download fails (the JVM's connection refuses chunked
        // streaming on a GET); both reach the main thread in that order
        upgrade.performClick();
        // After the failure, a further progress report of 40 is pushed through the dialog's
        // private listener by reflection, and the button must still be enabled once the looper
        // drains.
        Field field = ApkDownloadDialog.class.getDeclaredField("mDownloadListener");
        field.setAccessible(true);
        Object listener = field.get(dialog);
        Method progress = listener.getClass().getMethod("onDownloadProgress", int.class);
        // setAccessible lets invoke succeed even when the listener's class is not public.
        progress.setAccessible(true);
        progress.invoke(listener, 40);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the upgrade can be tried again", upgrade.isEnabled());
    }

    /**
     * Builds a map holding one upgrade entry under KEY_UPGRADE with the given version and force
     * flag; the download URL is fixed.
     */
    private static Map<String, ConfigModel> upgrade(String version, boolean force) {
        ConfigModel model = new ConfigModel();
        model.setHandle_name(ConfigCenter.HANDLE_CONFIG_CENTER);
        // stored as the config centre keeps it: URL-encoded, with the quotes written as &quot;
        model.setPage_url(Uri.encode("{\"version\":\"" + version + "\",\"content\":\"new\","
                + "\"url\":\"https://dl.test/app.apk\",\"force\":" + force + "}").replace("%22", "&quot;"));
        Map<String, ConfigModel> configs = new HashMap<>();
        configs.put(ConfigCenter.KEY_UPGRADE, model);
        return configs;
    }
}
