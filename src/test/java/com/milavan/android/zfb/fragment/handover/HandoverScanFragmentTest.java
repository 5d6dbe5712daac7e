/*
 * Drives the handover product through TransitionActivity. openHandoverList starts a plain
 * activity, grants the given permission codes, asks the router for the handover product, builds
 * the TransitionActivity from the intent that was started, and taps one entry of its module list.
 * page reads whichever fragment is shown in the activity's container. The first test scans a
 * batch, then a package checked against it, and finishes the check. The second shows that a batch
 * scanned during a check replaces the first. The third looks a batch up.
 */
package com.milavan.android.zfb.fragment.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.BatchCodeSearchDetailFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * On the waiting handover list the footer button opens the handover scan; a scanned batch is
 * handed over, a package scanned next is spot-checked against it, and finishing the check confirms
 * the batch and goes back to the scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandoverScanFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        // The login is cleared before each test so that no earlier test's user carries over.
        LoginManager.clear();
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        // The permissions set through openHandoverList are reset so that the next test starts
        // without them.
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void batchHandedOverSpotCheckedAndFinished() throws Exception {
        // Entry 0 is the handover entry, the only permission granted here.
        TransitionActivity activity = openHandoverList(0, "item_handover");
        activity.findViewById(R.id.trans_list_footer_button).performClick();
        ZfbPages.idle();
        HandoverScanFragment scan = (HandoverScanFragment) page(activity);

        // The first scan is a batch code, so it is sent as a handover.
        ZfbPages.scan(scan.getView(), R.id.trans_scan_input_textview, "BP1001");
        assertEquals("mtop.dms.wmphup.handoverbyscancode", MtopBackend.lastRequest().getApiName());
        assertEquals("BP1001", new JSONObject(MtopBackend.lastRequest().getData()).getString("scanCode"));

        // With a batch current, the next scan is sent as a spot check carrying that batch's bpNo.
        ZfbPages.scan(scan.getView(), R.id.trans_scan_input_textview, "PKG7");
        JSONObject check = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("mtop.dms.wmphup.spotcheckbyscancode", MtopBackend.lastRequest().getApiName());
        assertEquals("PKG7", check.getString("scanCode"));
        assertEquals("BP1001", check.getString("bpNo"));
        // The cast fails the test if the spot-check result did not open the sample page.
        SampleBatchFragment sample = (SampleBatchFragment) page(activity);

        // 完成 is the word on the page's own bar (the activity's bar, with its menu, is hidden).
        TextView finish = (TextView) activity.findViewById(R.id.menu_main_right_title);
        assertTrue(finish.isShown() && "完成".equals(finish.getText().toString()));
        finish.performClick();
        ZfbPages.idle();
        // Finishing confirms the batch that was spot-checked, BP1001.
        assertEquals("mtop.dms.wmphup.confirmbatchbyscancode", MtopBackend.lastRequest().getApiName());
        assertEquals("BP1001", new JSONObject(MtopBackend.lastRequest().getData()).getString("bpNo"));
        // page(activity) is given as the failure message so that a failure names the fragment
        // shown instead.
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof HandoverScanFragment);
    }

    /** A batch scanned during the spot check takes over; its check is the one finished. */
    @Test
    public void batchScannedDuringTheCheckIsTheOneFinished() throws Exception {
        TransitionActivity activity = openHandoverList(0, "item_handover");
        // The answers are written after the list is open but before the scan page opens, so the
        // scan page's requests read them.
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.handoverbyscancode",
                "{\"bizType\":\"10\",\"bpNo\":\"BP1001\",\"pkgCount\":\"3\",\"volume\":0.1,\"weight\":2.5}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.confirmbatchbyscancode", "{}");
        activity.findViewById(R.id.trans_list_footer_button).performClick();
        ZfbPages.idle();
        HandoverScanFragment scan = (HandoverScanFragment) page(activity);
        ZfbPages.scan(scan.getView(), R.id.trans_scan_input_textview, "BP1001");

        // This answer names BP2002 with the same bizType, 10, as the handover answer, so scanning
        // BP2002 makes it the current batch.
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.spotcheckbyscancode",
                "{\"bizType\":\"10\",\"bpNo\":\"BP2002\",\"pkgCount\":4}");
        ZfbPages.scan(scan.getView(), R.id.trans_scan_input_textview, "BP2002");
        // The answer is rewritten before PKG8, so that scan gets bizType 30 and, as the assertion
        // below checks, opens the sample page.
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.spotcheckbyscancode",
                "{\"bizType\":\"30\",\"bpNo\":\"BP2002\",\"pkgCount\":4}");
        ZfbPages.scan(scan.getView(), R.id.trans_scan_input_textview, "PKG8");
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof SampleBatchFragment);

        // The same finish control as in the first test; clicking it confirms whichever batch is
        // current.
        activity.findViewById(R.id.menu_main_right_title).performClick();
        ZfbPages.idle();
        assertEquals("mtop.dms.wmphup.confirmbatchbyscancode", MtopBackend.lastRequest().getApiName());
        // BP2002, not BP1001, shows that the later batch replaced the first.
        assertEquals("BP2002", new JSONObject(MtopBackend.lastRequest().getData()).getString("bpNo"));
    }

    /** The handover query looks a scanned batch up and opens the batch's details. */
    @Test
    public void scannedBatchIsLookedUp() throws Exception {
        // The query is a handover page: it shows only to a user who may hand over too.
        TransitionActivity activity = openHandoverList(1, "item_handover", "i_handoverquery");
        // Entry 1 taps the second granted code, the query; the cast fails if anything else opened.
        SearchScanFragment search = (SearchScanFragment) page(activity);

        ZfbPages.scan(search.getView(), R.id.trans_scan_input_textview, "BP1001");
        assertEquals("mtop.dms.wmphup.querybyscancode", MtopBackend.lastRequest().getApiName());
        assertEquals("BP1001", new JSONObject(MtopBackend.lastRequest().getData()).getString("scanCode"));
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof BatchCodeSearchDetailFragment);
    }

    /**
     * Read afresh at each step, because each scan or click can replace the fragment in
     * trans_fragment.
     */
    static Fragment page(TransitionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.trans_fragment);
    }

    /**
     * Opens the handover product with these permissions granted and taps the entry-th of them.
     */
    static TransitionActivity openHandoverList(int entry, String... codes) {
        // The plain FragmentActivity only serves as the launcher that the router starts the
        // product from.
        FragmentActivity work = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZfbPages.grant(codes);
        // The router is told of the new grants before showProductFragment is asked for the
        // product.
        RouterManager.updatePermissions();
        ZfbPages.idle();
        // The router must report true here, or the test stops before looking for the started
        // activity.
        assertTrue(RouterManager.showProductFragment(work, ZFBRouterManager.PRODUCT_JJ, null));
        // The product comes up as a started activity; Robolectric records the intent on the
        // launcher, and the activity is built from that intent.
        Intent intent = shadowOf(work).getNextStartedActivity();
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).setup().get();
        ZfbPages.idle();
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_module);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        // entry must be a row that exists in the laid-out list, or
        // findViewHolderForAdapterPosition returns null and the click throws.
        menu.findViewHolderForAdapterPosition(entry).itemView.performClick();
        ZfbPages.idle();
        return activity;
    }
}
