/*
 * Tests the GPS bind page: a typed device id goes to the trace bind API, and the answer decides
 * the toast and the cached bind status. setUp makes RxJava's new-thread scheduler run immediately,
 * so the request runs on the test thread and only the answer goes through the main looper. It also
 * starts preferences and the gateway client with a test config, and sets user 7001. bind hosts a
 * fresh fragment, types the id, clicks submit and idles the main looper. Tests that need a
 * specific answer write an API-named JSON file into a folder and point MtopBackend.DIR_PROPERTY at
 * it. tearDown resets the hooks and clears the property.
 */
package com.milavan.ntms.app.main.bizmodel.gpsbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.ICNMtopConfig;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * A GPS device id typed on the bind page goes to the trace backend with the postman's id;
 * the answer's flag tells the user whether the device is bound, and only a bound one is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsBindFragmentTest {

    /**
     * Folder for the answer files read through MtopBackend.DIR_PROPERTY.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        // The bind request runs where the test runs; its answer comes on the main looper.
        RxJavaHooks.setOnNewThreadScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                // Every new-thread scheduler is swapped for the immediate one, so the bind request
                // completes before submit's click returns.
                return Schedulers.immediate();
            }
        });
        SPUtils.instance().init(RuntimeEnvironment.getApplication());
        // the gateway client as the app's start sets it up
        CNMtopNetwork.init(RuntimeEnvironment.getApplication(), new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                // No extra user parameters are added to requests.
                return Collections.emptyMap();
            }
        }, null, new ICNMtopConfig() {
            // Test-build config; the online, prepare and daily environments map to indexes 0, 1
            // and 2.
            public String getTtid() { return "gps-test"; }
            public int getMtopOnlineIndex() { return 0; }
            public int getMtopPrepareIndex() { return 1; }
            public int getMtopDailyIndex() { return 2; }
            public String getAppVersion() { return "1.0"; }
            public EnvModeEnum getBuildEnv() { return EnvModeEnum.TEST; }
            public boolean isDebug() { return false; }
            public boolean isSupportAutoLogin() { return false; }
            public String getUserAgent() { return null; }
            public Map<String, String> getHeaders() { return null; }
        });
        // The postman id 7001 is expected in the bind request's data.
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-1\",\"userInfo\":{\"userId\":7001,\"loginId\":\"13800000001\"},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
    }

    @After
    public void tearDown() {
        // Restores the real schedulers for later tests.
        RxJavaHooks.reset();
        // Without this, later tests would read this test's answer folder.
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    /**
     * Each call builds a new activity and fragment, so consecutive binds do not share page state.
     */
    private GpsBindFragment bind(String deviceId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GpsBindFragment fragment = GpsBindFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) fragment.getView().findViewById(R.id.et_base_scan_input)).setText(deviceId);
        // Submits the typed id through the page's button.
        fragment.getView().findViewById(R.id.btn_base_scan_input_submit).performClick();
        // Delivers the answer, which arrives on the main looper.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void aTypedDeviceIsBoundForThePostman() {
        // The id has spaces around it; the request must still contain GPS-778.
        bind(" GPS-778 ");

        // No answer folder is set here, so the backend's default answer applies.
        MtopRequest request = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.tms.wireless.facade.api.trace.binddevice", request.getApiName());
        // The data string is passed as the assertion message so a failure shows what was sent.
        assertTrue(request.getData(), request.getData().contains("GPS-778"));
        assertTrue(request.getData(), request.getData().contains("7001"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind is cached.
        assertTrue(GpsBindManager.getCachedBindStatus());
    }

    @Test
    public void aRefusedOrFailedBindKeepsNothing() throws Exception {
        // The file is named after the API plus ".json"; an answer with data false means the bind
        // was refused.
        File folder = answers.getRoot();
        Files.write(new File(folder, "mtop.milavan.tms.wireless.facade.api.trace.binddevice.json").toPath(),
                "{\"data\":false}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBackend.DIR_PROPERTY, folder.getAbsolutePath());
        bind("GPS-778");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        // A refusal leaves nothing cached.
        assertFalse(GpsBindManager.getCachedBindStatus());

        // no answer at all: the gateway's failure message is shown
        new File(folder, "mtop.milavan.tms.wireless.facade.api.trace.binddevice.json").delete();
        bind("GPS-779");
        // Once the file is deleted the gateway fails, and its message is shown.
        assertEquals("API不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(GpsBindManager.getCachedBindStatus());
    }

    @Test
    public void anEnterKeyBindsOnce() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GpsBindFragment fragment = GpsBindFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText input = (EditText) fragment.getView().findViewById(R.id.et_base_scan_input);
        input.setText("GPS-778");
        // a scanner gun types the code and ends it with Enter
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Exactly one toast shows that the key pair produced a single bind.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyIdSendsNothing() {
        // A first bind gives a known last request to compare against.
        bind("GPS-1");
        MtopRequest before = MtopBackend.lastRequest();
        bind("   ");
        // Identity, not equality: the same request object means the blank id sent nothing.
        assertTrue(before == MtopBackend.lastRequest());
    }
}
