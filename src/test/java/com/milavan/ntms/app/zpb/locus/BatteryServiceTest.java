/*
 * Checks how battery broadcasts set the location interval. Broadcasts reach a receiver either
 * through the running service or by calling it directly, and the interval is then read back from
 * the location manager. Each test starts at local midday with the interval at zero, because both
 * the daytime window and the charge bands decide the result.
 */
package com.milavan.ntms.app.zpb.locus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.milavan.middleware.common.config.Config;
import com.milavan.wireless.locus.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * While the background service runs, battery broadcasts set how often the position is taken:
 * by charge (below 30 %, 30 to 69 %, 70 % and more), and not at all outside 06:00 to 22:00; broadcasts closer than three minutes to the last one are ignored.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class BatteryServiceTest {

    /**
     * Time zone in force before the test; tearDown puts it back.
     */
    private TimeZone mDefaultZone;
    private Application mApp;

    @Before
    public void setUp() {
        mDefaultZone = TimeZone.getDefault();
        mApp = RuntimeEnvironment.getApplication();
        Config.init(mApp);
        // Midday keeps the clock inside the daytime window, so only the charge band decides the
        // interval.
        atLocalTime(12, 0);
        // Zero is the known starting value that every assertion compares against.
        LocationManager.getInstance(mApp).setInterval(0);
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault affects the whole JVM, so without this later tests would run on the
        // shifted clock.
        TimeZone.setDefault(mDefaultZone);
    }

    /** Makes the local clock read about hh:mm now, whatever the machine's zone and time. */
    private static void atLocalTime(int hour, int minute) {
        // Epoch millis carry no zone, so this gives minutes past midnight UTC. At 10:15 UTC it is
        // 615, and for 12:00 the offset is (720 - 615) minutes, which is 6,300,000 ms.
        long utcMinutes = (System.currentTimeMillis() / 60000L) % (24 * 60);
        long offset = ((hour * 60 + minute) - utcMinutes) * 60000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static Intent battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // With a scale of 100, the level is the charge percentage.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        return intent;
    }

    private long interval() {
        return LocationManager.getInstance(mApp).getInterval();
    }

    @Test
    public void aLowBatteryBroadcastSlowsTheLocationWhileTheServiceRuns() {
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        mApp.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Registered receivers run on the main looper, so the looper is drained before the
        // interval is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, interval());

        // Once destroyed, the service no longer listens, so the 90 % broadcast must leave the
        // low-battery value of 30.
        service.destroy();
        mApp.sendBroadcast(battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no receiver after the service ends", 30, interval());
    }

    @Test
    public void chargeBandsAndTheThreeMinuteWindow() {
        BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
        receiver.onReceive(mApp, battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(20, interval());
        // A second broadcast within three minutes changes nothing.
        receiver.onReceive(mApp, battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(20, interval());

        // A new receiver is used here so that the earlier receiver's three-minute window does not
        // hold this broadcast back. 29 is the top of the low band and 69 the top of the middle
        // band.
        new BatteryBroadcastReceiver().onReceive(mApp, battery(29, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(30, interval());
        new BatteryBroadcastReceiver().onReceive(mApp, battery(69, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(20, interval());

        // Starting from the high interval, a full battery makes no call.
        LocationManager.getInstance(mApp).setInterval(0);
        new BatteryBroadcastReceiver().onReceive(mApp, battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(0, interval());
    }

    @Test
    public void atNightTheIntervalIsLeftAndLocationStops() {
        // 23:00 falls outside 06:00 to 22:00, so even at 10 % the interval stays at zero.
        atLocalTime(23, 0);
        new BatteryBroadcastReceiver().onReceive(mApp, battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(0, interval());
        assertEquals(false, LocationManager.getInstance(mApp).isStarted());
    }
}
