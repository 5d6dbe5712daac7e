/*
 * Checks how LoginManager loads the handover warehouses from the stub backend and keeps the chosen
 * one. setUp wires the mtop layer to the app's Config and makes RxJava's IO work run at once on
 * the calling thread. As a result, a request followed by one idle of the main looper has finished
 * before the asserts. Tests then read the list and the choice, and set the list by hand to see how
 * the choice follows it. Each test clears LoginManager before and after, so no list or choice
 * leaks between tests.
 */
package com.milavan.android.zfb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.milavan.android.zfb.mtop.response.WareHouseListResponse;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The handover warehouses are loaded from the server at start-up and one is chosen to work
 * in; a reload keeps the user's choice while it is still offered.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LoginManagerTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // Config must be ready before the mtop setup, since the IMtopConfig below answers every
        // index, build env and ttid from Config.
        Config.init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                // The user info provider hands no extra parameters to requests.
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            // Logging is off, and setBuildEnv is ignored, so a test can never switch the
            // environment the stub is reached through.
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
        // Swaps the IO scheduler for Schedulers.immediate(), so work that subscribes on IO runs
        // synchronously inside requestWarehouse; anything posted to the main looper still waits
        // for each test's idle call.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // Starts every test with no warehouse list and no choice, so the first-chosen assert
        // cannot pass on state left by another test.
        LoginManager.clear();
    }

    @After
    public void tearDown() {
        // Puts RxJava's hooks back, or the immediate IO scheduler would stay in force for later
        // test classes in the same process.
        RxJavaHooks.reset();
        LoginManager.clear();
    }

    @Test
    public void warehousesAreLoadedAndTheFirstChosen() {
        LoginManager.requestWarehouse();
        // Runs what the request posted to the main looper; without it the list would still be
        // empty at the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mtop.dms.wmphup.querywhrdcinfo", MtopBackend.lastRequest().getApiName());
        // The stub answer offers two warehouses, and the first, WH_HZ1 / OUT_HZ1, becomes the
        // choice when nothing was chosen before.
        assertEquals(2, LoginManager.getWareHouseList().size());
        assertEquals("WH_HZ1", LoginManager.getSelectWareHouse().getShipperCode());
        assertEquals("OUT_HZ1", LoginManager.getSelectWareHouse().getShipperOutCode());
    }

    @Test
    public void reloadKeepsAChoiceStillOfferedAndDropsOneThatIsNot() {
        LoginManager.requestWarehouse();
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses the second warehouse, WH_HZ2, so the reload below has a non-default choice to
        // keep.
        LoginManager.setSelectWareHouse(LoginManager.getWareHouseList().get(1));

        LoginManager.requestWarehouse();
        shadowOf(Looper.getMainLooper()).idle();
        // WH_HZ2 is in the reloaded list, so the choice survives instead of falling back to the
        // first.
        assertEquals("WH_HZ2", LoginManager.getSelectWareHouse().getShipperCode());

        // A warehouse whose code is in neither list entry, standing for one the server no longer
        // offers.
        WareHouseListResponse.WareHouse gone = new WareHouseListResponse.WareHouse();
        gone.setShipperCode("WH_OLD");
        LoginManager.setSelectWareHouse(gone);
        // The same two warehouses come back as a new list; WH_OLD is not among them, so the choice
        // falls back to the first, WH_HZ1.
        LoginManager.setWareHouseList(new ArrayList<>(LoginManager.getWareHouseList()));
        assertEquals("WH_HZ1", LoginManager.getSelectWareHouse().getShipperCode());

        // With an empty list there is nothing to fall back to, so the choice becomes null.
        LoginManager.setWareHouseList(Collections.<WareHouseListResponse.WareHouse>emptyList());
        assertNull(LoginManager.getSelectWareHouse());
    }
}
