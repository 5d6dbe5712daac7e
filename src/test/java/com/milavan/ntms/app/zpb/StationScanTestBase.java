package com.milavan.ntms.app.zpb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.ispeech.SmartCallManager;
import com.milavan.wireless.sdk.map.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Opens a station scan page in a host activity and feeds it codes the way a user does: typed into
 * the manual input page (phone pages) or entered in the scanner field (PDA pages). Requests run on
 * the calling thread, and their answers come through the main looper, so a test idles the looper
 * once and everything has happened. Answers come from stubs/data/mtop, or from a test's own folder
 * where a test writes its own answer.
 */
public abstract class StationScanTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected FragmentActivity host;
    private File answers;

    @Before
    public void setUpStation() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Config.init(app);
        // As the app's start does: the shared preferences the pages keep their choices in.
        com.milavan.middleware.common.utils.SPUtils.instance().init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // The shared answers, copied so a test may put its own answer beside them.
        answers = folder.newFolder("mtop");
        File[] shared = new File(MtopBackend.DEFAULT_DIR).listFiles();
        if (shared != null) {
            for (File f : shared) {
                Files.copy(f.toPath(), new File(answers, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty(MtopBackend.DIR_PROPERTY, answers.getPath());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * What a delivery list leaves in the process: the smart calls its answers switched on
     * (scall.gatedswitch), the day's delivery data, and the sign-in's full user info its smart
     * calls fetched.
     */
    protected static void forgetDeliveryList() {
        SmartCallManager.getInstance().reset();
        for (SendDataManager data : SendDataManager.getAllInstance()) {
            data.setRawSendResult(null);
            data.clear();
        }
        CNSessionManager.getInstance().clear();
    }

    @After
    public void tearDownStation() {
        UserManager.clear(true);
        UserManager.setCurrentProductId(-1);
        // No page of this test waits for a location fix any longer.
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            LocationManager.getInstance().unRegisterLocationListener(l);
        }
        com.milavan.middleware.common.PermissionManager.setPermission(null);
        System.clearProperty(MtopBackend.DIR_PROPERTY);
        RxJavaHooks.reset();
    }

    /**
     * As a login does: the postman's data with his station, the station product entered and its
     * station chosen, and his local database opened (history lists).
     */
    protected void signIn() {
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-1\",\"userInfo\":{\"userId\":7001,\"loginId\":\"13800000001\"},"
                + "\"distCenters\":[{\"id\":1001,\"name\":\"西湖站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
        UserManager.setCurrentProductId(EnumProduct.ZPB.getValue());
        UserManager.setSelectDistCenter(UserManager.getDistCenter(EnumProduct.ZPB.getValue()));
        // A database of its own for each test: each test has a new data folder.
        XDBManager.getInstance().init(app, "7001_" + System.identityHashCode(app));
    }

    /** The device's location fix reaches the pages waiting for one. */
    protected void fixAt(double latitude, double longitude) {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(true, here);
        }
    }

    /** This test's answer for an API (a plain data object, or a whole envelope with "ret"). */
    protected void answer(String api, String json) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The gateway's business failure for an API: code and message, no data. */
    protected void fail(String api, String code, String message) throws Exception {
        answer(api, "{\"ret\":[\"" + code + "::" + message + "\"],\"data\":{}}");
    }

    /**
     * Opens the page as its home tile does: the tile's permission, granted by the login's
     * permission list, goes to the page as its argument.
     */
    protected <F extends Fragment> F openTile(String code, F fragment) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putAll(tile(code, fragment.getClass()));
        fragment.setArguments(args);
        return open(fragment);
    }

    /**
     * Opens the page as a tile does from the home screen: in the container activity
     * (/zpb_home/default/activity) that makes the page from its class, with the tile's permission
     * in its arguments.
     */
    protected <F extends Fragment> F openInContainer(String code, Class<F> page) {
        Intent intent = new Intent(app, DefaultActivity.class);
        intent.putExtra("key_fragment_class", page);
        intent.putExtra("key_fragment_args", tile(code, page));
        host = Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
        idle();
        return top(page);
    }

    /** The tile's permission, granted by the login's permission list, as a page's arguments. */
    protected Bundle tile(String code, Class<?> page) {
        Product station = new Product(EnumProduct.ZPB, "站点作业", 0, true, false);
        Permission tile = new Permission(station, code, code, 0, page, null, null, 0, 0, false, false);
        station.addPermission(tile);
        PermissionManager.addProduct(station);
        ArrayList<com.milavan.middleware.common.entity.user.Permission> granted = new ArrayList<>(Arrays.asList(
                new com.milavan.middleware.common.entity.user.Permission().setCode(code)
                        .setProductId(EnumProduct.ZPB.getValue()).setId("1")));
        PermissionManager.setPermission(granted);
        // The login hands the same list to the pages' own permission mask too.
        com.milavan.middleware.common.PermissionManager.setPermission(granted);
        Bundle args = new Bundle();
        args.putParcelable(PermissionFragment.KEY_PERMISSION, tile);
        return args;
    }

    /** The page of this type that the host shows last (the one on top). */
    protected <F extends Fragment> F top(Class<F> type) {
        F found = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    protected <F extends Fragment> F open(F fragment) {
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Lets the scanner's repeat window (350 ms) pass before the next code. */
    protected void later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone page: taps the manual input, types the code and confirms it. */
    protected void typeCode(Fragment page, String code) {
        typeCodeUnanswered(page, code);
        idle();
    }

    /**
     * As typeCode, with the main looper not run after the confirm: the page has the code back and
     * has sent what it sends at once, nothing it posts, and no answer has come yet.
     */
    protected void typeCodeUnanswered(Fragment page, String code) {
        page.getView().findViewById(R.id.tv_title_right_scan).performClick();
        idle();
        ScanInputFragment input = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanInputFragment) {
                input = (ScanInputFragment) f;
            }
        }
        ((EditText) input.getView().findViewById(R.id.et_input_scan)).setText(code);
        input.getView().findViewById(R.id.btn_input_confirm_scan).performClick();
    }

    /** A PDA page: the scanner types the code into the field and ends it with Enter. */
    protected void scanCode(Fragment page, String code) {
        EditText field = (EditText) page.getView().findViewById(R.id.appzpb_pda_inputnum);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Lays the host's window out on a 1080x1920 phone screen. */
    protected void layOutOnAPhone() {
        View decor = host.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Where the page's view of this id shows on the screen; it must show. */
    protected static Rect onScreen(Fragment page, int id) {
        Rect r = new Rect();
        assertTrue(page.getView().findViewById(id).getGlobalVisibleRect(r));
        return r;
    }

    protected String text(Fragment page, int id) {
        View v = page.getView().findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected String lastApi() {
        return MtopBackend.lastRequest().getApiName();
    }

    protected String lastParam(String name) {
        return MtopBackend.lastRequest().dataParams.get(name);
    }
}
