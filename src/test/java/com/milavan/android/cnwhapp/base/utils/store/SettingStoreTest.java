/*
 * Checks that SettingStore's voice switch and scan-Enter switch write through to the
 * key_setting_name preferences file, and that they read back the last value set.
 */
package com.milavan.android.cnwhapp.base.utils.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The mine page's switches (voice prompts, Enter after a scan) are kept in the settings
 * store, with their defaults until the user changes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingStoreTest {

    @Test
    public void theSwitchesKeepTheUsersChoiceInTheSettingsStore() {
        Application app = RuntimeEnvironment.getApplication();
        SettingStore store = SettingStore.getInstance(app);
        SharedPreferences saved = app.getSharedPreferences("key_setting_name", Context.MODE_PRIVATE);
        // The file is cleared, then each switch is first set to the opposite of its final value,
        // so the asserts pass only if the second write is the one stored.
        saved.edit().clear().commit();
        store.setOpenVoice(false);
        store.setScanHaveEnter(true);

        store.setOpenVoice(true);
        store.setScanHaveEnter(false);

        assertTrue(store.isOpenVoice());
        assertFalse(store.isScanHaveEnter());
        // Each raw read uses a default opposite to the expected value, so it fails if the key was
        // never written.
        assertTrue(saved.getBoolean("key_voice", false));
        assertFalse(saved.getBoolean("key_scan_enter", true));
    }
}
