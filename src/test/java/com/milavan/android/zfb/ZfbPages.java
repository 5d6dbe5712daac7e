package com.milavan.android.zfb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * What the distribution centre's page tests share: the app's mtop client set up over the stand-in
 * backend with the io work run in place, the module's router registered, and a tile opened the way
 * the work page opens it (through ZFBRouterManager into ZFBPermissionActivity).
 */
public final class ZfbPages {

    /** The permission screens this test opened, destroyed at tear-down. */
    private static final List<ActivityController<ZFBPermissionActivity>> sOpened = new ArrayList<>();

    private ZfbPages() {
    }

    public static Application setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        Config.init(app);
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
        ZFBRouterManager.getInstance().init(app);
        setCommonContext(app);
        return app;
    }

    /**
     * The context XCommonManager.init records, set without init's start of the task managers'
     * worker threads, which these pages do not use.
     */
    private static void setCommonContext(Application app) {
        try {
            java.lang.reflect.Field field = XCommonManager.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves no state behind for the next test class of the same sandbox: the router, the stored
     * context, the settings store that holds this test's application and the fetched handover data
     * are let go.
     */
    public static void tearDown() {
        // An open screen stays registered on the event bus and would take the next test's
        // navigation events.
        for (ActivityController<ZFBPermissionActivity> opened : sOpened) {
            opened.pause().stop().destroy();
        }
        sOpened.clear();
        System.clearProperty(MtopBackend.DIR_PROPERTY);
        RxJavaHooks.reset();
        PermissionManager.setPermission(null);
        try {
            java.lang.reflect.Field managers = RouterManager.class.getDeclaredField("sManagers");
            managers.setAccessible(true);
            List<?> list = (List<?>) managers.get(null);
            synchronized (list) {
                list.remove(ZFBRouterManager.getInstance());
            }
            java.lang.reflect.Field store = SettingStore.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
            java.lang.reflect.Field handover = HandoverDataManager.class.getDeclaredField("instance");
            handover.setAccessible(true);
            handover.set(null, null);
            java.lang.reflect.Field context = XCommonManager.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The logged-in user holds these distribution centre permission codes.
     */
    public static void grant(String... codes) {
        List<com.milavan.middleware.common.entity.user.Permission> list = new ArrayList<>();
        for (String code : codes) {
            list.add(new com.milavan.middleware.common.entity.user.Permission().setCode(code).setTitle(code).setProductId(EnumProduct.ZFB.getValue()));
        }
        PermissionManager.setPermission(list);
    }

    /**
     * Taps the tile: the router starts the permission's screen, which is then created and shown.
     */
    public static ZFBPermissionActivity openTile(Permission permission) {
        Application app = RuntimeEnvironment.getApplication();
        if (!RouterManager.showPermissionFragment(app, permission, null)) {
            throw new AssertionError("the tile opened nothing: " + permission.getCode());
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !ZFBPermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the tile did not start ZFBPermissionActivity: " + intent);
        }
        ActivityController<ZFBPermissionActivity> controller = Robolectric.buildActivity(ZFBPermissionActivity.class, intent).setup();
        sOpened.add(controller);
        ZFBPermissionActivity activity = controller.get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(ZFBPermissionActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.apk_zfb_permission_content);
    }

    /**
     * Types the code into the page's scan box and presses Done, as a scanner does.
     */
    public static void scan(View root, int editTextId, String code) {
        EditText edit = (EditText) root.findViewById(editTextId);
        edit.setText(code);
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * Points the stand-in backend at the test's own answer folder.
     */
    public static void answerFrom(File folder) {
        System.setProperty(MtopBackend.DIR_PROPERTY, folder.getPath());
    }

    /**
     * Writes the answer of one API in that folder: the data object, or a whole answer with "ret".
     */
    public static void answer(File folder, String api, String json) {
        try {
            Files.write(new File(folder, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Lays a list out on a 1080 x 1920 screen, so it binds the rows now in view, and runs what that posts. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
