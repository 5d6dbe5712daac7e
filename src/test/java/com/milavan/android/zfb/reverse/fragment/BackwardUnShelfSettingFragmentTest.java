/*
 * Checks the take-off flow: the settings page picks a reason and remark, then a scan sends the
 * take-off with them. toUnShelf is shared by both tests. It asserts that the reasons were
 * requested, taps the first reason in the list, types the remark, and returns the scan page that
 * begin opens. The second test swaps Rx's io scheduler for a TestScheduler, so requests run only
 * when triggerActions is called. It also routes otherwise undelivered Rx errors into a list, so an
 * answer reaching a page that has already been left shows up as a failure.
 */
package com.milavan.android.zfb.reverse.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.EditText;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The take-off tile loads the reasons; a reason that needs a remark is chosen, the remark
 * typed, and each package scanned next is taken off the shelf with that reason and remark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackwardUnShelfSettingFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("dmsRfSoldOut");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void packageTakenOffWithTheChosenReason() throws Exception {
        BackwardUnShelfFragment unshelf = toUnShelf(ZfbPages.openTile(ZFBRouterManager.PAGE_BACKWARD_DOWNWARDSHELF));
        ZfbPages.scan(unshelf.getView(), R.id.mw_scan_input_edittext, "WB1302");
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        // The scan goes out as INLAND_OPT_OUT_STORAGE with the scanned barcode.
        assertEquals("INLAND_OPT_OUT_STORAGE", data.getString("action"));
        assertEquals("WB1302", data.getString("barcode"));
        // "2" is the type code of the first reason in the loaded list. The typed remark travels as
        // outStorageReason.
        assertEquals("2", data.getString("outStorageTypeCode"));
        assertEquals("外箱压坏", data.getString("outStorageReason"));
    }

    /** The user goes back while the take-off is on its way; its answer finds the page gone. */
    @Test
    public void anAnswerAfterLeavingTheScanPageIsDropped() throws Exception {
        final TestScheduler network = new TestScheduler();
        final List<Throwable> failures = new ArrayList<>();
        // Every io-scheduled request now waits on network until triggerActions runs it.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return network;
            }
        });
        // Errors that Rx cannot deliver reach this hook instead of being thrown, so the final
        // assertion can see them.
        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                failures.add(e);
            }
        });
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_BACKWARD_DOWNWARDSHELF);
        // Runs the reasons request that opening the tile queued; toUnShelf needs its answer to
        // show the reasons page.
        network.triggerActions();
        ZfbPages.idle();
        BackwardUnShelfFragment unshelf = toUnShelf(activity);
        ZfbPages.scan(unshelf.getView(), R.id.mw_scan_input_edittext, "WB1302");
        // Leaves the scan page while the take-off request is still queued on the test scheduler.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Advances the main looper by one second so delayed work from leaving the page runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only now does the queued take-off run and its answer arrive, after the page is gone.
        network.triggerActions();
        ZfbPages.idle();
        assertEquals("WB1302", new JSONObject(MtopBackend.lastRequest().getData()).getString("barcode"));
        // An empty list means the late answer raised nothing through the Rx error hook.
        assertEquals(Collections.emptyList(), failures);
    }

    /** Chooses the reason 破损 with a remark and begins: the scan page is shown. */
    private static BackwardUnShelfFragment toUnShelf(ZFBPermissionActivity activity) {
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.get.out.storage.type", MtopBackend.lastRequest().getApiName());
        BackwardUnShelfSettingFragment settings = ZfbPages.page(activity);

        settings.getView().findViewById(R.id.type_panel).performClick();
        ZfbPages.idle();
        BackwardUnShelfChooseTypeFragment reasons = ZfbPages.page(activity);
        RecyclerView list = (RecyclerView) reasons.getView().findViewById(R.id.recyclerView);
        // Without a measure and layout pass the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
        // Tapping row 0 writes its name, 破损, into the settings page's type field.
        assertEquals("破损", ZfbPages.text(settings, R.id.type_desc_textView));

        ((EditText) settings.getView().findViewById(R.id.remark_editText)).setText("外箱压坏");
        settings.getView().findViewById(R.id.begin_button).performClick();
        ZfbPages.idle();
        return ZfbPages.page(activity);
    }
}
