package com.milavan.middleware.common.base.scan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindFragment;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsDeviceScanFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The GPS bind page opens the device scan page; a code the scanner reads there goes back to the
 * bind page's input, and the scan page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanPageResultTest {

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    @Test
    public void scannedCodeComesBackToTheInputPage() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        GpsBindFragment bind = GpsBindFragment.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, bind).commitNow();

        bind.getView().findViewById(com.milavan.middleware.common.R.id.btn_base_scan_input_scan).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        Fragment top = host.getSupportFragmentManager().findFragmentById(android.R.id.custom);
        assertTrue(top instanceof GpsDeviceScanFragmentV2);

        ((SupercanFragment) top).onSubmit("GPS0042", true);
        host.getSupportFragmentManager().executePendingTransactions();
        // The pop runs its slide-out animation before the scan page goes; the bind page fills its input
        // 500 ms after it hears the result.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.custom) instanceof GpsBindFragment);
        assertEquals("GPS0042", bind.mInputView.getText().toString());
        // the pages leave, so no page stays current for the tracker
        controller.pause().stop().destroy();
    }
}
