/*
 * Checks the Settings Weex module against SettingStore, AppConfig, and the shadowed Wi-Fi and
 * location services. Each query call puts a HybridResponse into the shared JsResults in call
 * order, and answer(i) asserts that it succeeded before returning its data. setUp records
 * SettingStore's scan-enter value and tearDown writes it back, because the first test changes it.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.weex.module.JsResults;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.one.hybrid.common.base.HybridResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The Weex settings page reads and sets the device's switches through the Settings module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsModuleTest {

    private Application app;
    private SettingsModule settings;
    private final JsResults page = new JsResults();
    /**
     * The store's scan-enter value before the test, written back in tearDown.
     */
    private boolean scanHadEnter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZpbWeex.register(app);
        settings = ZpbWeex.module("Settings", app);
        scanHadEnter = SettingStore.getInstance(app).isScanHaveEnter();
    }

    @After
    public void tearDown() {
        SettingStore.getInstance(app).setScanHaveEnter(scanHadEnter);
    }

    /**
     * Fails the test at once on a success-false answer, so a false data value can only mean that
     * the switch reads false.
     */
    private Object answer(int index) {
        HybridResponse response = (HybridResponse) page.get(index);
        assertTrue(response.success);
        return response.data;
    }

    @Test
    public void theSwitchesReadBackWhatThePageSet() {
        // the page's "enter after scan" switch is kept inverted in the store
        settings.setSanHaveEnter(true);
        // Answers arrive by index in call order: 0 is the scan switch, 1 is PDA, and 2 is the scan
        // switch again. Setting true from the page stores false and reads back true.
        settings.isScanHaveEnter(page);
        settings.setPDA(true);
        settings.isPDA(page);

        assertEquals(true, answer(0));
        assertFalse(SettingStore.getInstance(app).isScanHaveEnter());
        assertEquals(true, answer(1));
        assertTrue(AppConfig.isThisPDA());

        // Turning the switch off stores true and reads back false, which checks the inversion in
        // the other direction.
        settings.setSanHaveEnter(false);
        settings.isScanHaveEnter(page);
        assertEquals(false, answer(2));
        assertTrue(SettingStore.getInstance(app).isScanHaveEnter());
    }

    @Test
    public void wifiAndGpsAreAsTheDeviceHasThem() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi is switched off and GPS on, two opposite values, so a module that swapped the two
        // answers would fail.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        settings.isWifiEnable(page);
        settings.isGpsEnable(page);

        // Each answer's data is a map keyed by the query's own name.
        assertEquals(false, ((Map<?, ?>) answer(0)).get("isWifiEnable"));
        assertEquals(true, ((Map<?, ?>) answer(1)).get("isGpsEnable"));
    }
}
