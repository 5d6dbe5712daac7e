/*
 * Drives the allot handover flow through real activities against the stub backend. Each API's
 * answer is set up as JSON in the test's temporary folder. setUp grants db_handover and answers
 * the shipper, load order and batch queries. Tests open the allot home through openHome and the
 * tiles through ZfbPages.openTile. Rows are tapped by click, which lays a list out first, and each
 * test checks the last request's API name and its JSON data. tearDown destroys the home if one was
 * opened and empties the shared AllotHandoverDataManager.
 */
package com.milavan.android.zfb.modules.allothandover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.main.activity.WorkDetailActivity;
import com.milavan.android.cnwhapp.zfb.AllotHomeFragment;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.dialog.InputDialogFragment;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;

import org.json.JSONObject;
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
import org.robolectric.android.controller.ActivityController;

import mtopsdk.stub.MtopBackend;

/**
 * On the allot home the shipper is chosen; the allot handover tile then opens the load order
 * page, which lists the shipper's load orders still to hand over, and a pallet of a load order is
 * handed over as a whole once that way is chosen, or by the count of boxes typed for a load order
 * handed over by count; the handover code tile shows the certificate's barcode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AllotLoadOrderScanFragmentTest {

    /**
     * The folder the stub answers are written to; JUnit makes a fresh one for each test, so
     * answers set in one test do not reach the next.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * The allot home's activity controller; it stays null in tests that never call openHome, which
     * is why tearDown checks it.
     */
    private ActivityController<WorkDetailActivity> mHome;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("db_handover");
        // The router is told about the grant, or the allot tiles opened below would not be
        // available.
        RouterManager.updatePermissions();
        ZfbPages.answerFrom(mFolder.getRoot());
        // Two shippers, SH1 listed first; the home shows the first one before any choice is made.
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryUserShipper",
                "{\"result\":[{\"shipperCode\":\"SH1\",\"shipperName\":\"甲货主\"},{\"shipperCode\":\"SH2\",\"shipperName\":\"乙货主\"}]}");
        // One load order, LO1801, with 1 of 3 boxes scanned, so the load order list has exactly
        // one row.
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryLoadList",
                "{\"totalBatch\":2,\"remainBatch\":1,\"remainBox\":2,\"loadOrderList\":[{\"loadOrderCode\":\"LO1801\",\"totalBox\":3,\"scannedBox\":1}]}");
        // One batch, P1801, with no loadType; the by-count test replaces this answer with one
        // whose loadType is "100".
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryBatchList",
                "{\"batchList\":[{\"batchCode\":\"P1801\",\"totalBox\":3,\"scannedBox\":1}]}");
    }

    @After
    public void tearDown() {
        if (mHome != null) {
            // Drives the home through pause, stop and destroy so its activity does not outlive the
            // test.
            mHome.pause().stop().destroy();
        }
        // AllotHandoverDataManager is a single shared instance; its shipper list and current
        // shipper are emptied here, or the shipper chosen in one test would carry into the next.
        // The cast selects the overload that takes a ShipperItem.
        AllotHandoverDataManager.getInstance().getWareInfoList().clear();
        AllotHandoverDataManager.getInstance().setCurrentWareInfo((QueryAllotShipperResponse.ShipperItem) null);
        ZfbPages.tearDown();
    }

    @Test
    public void aPalletOfTheChosenShippersLoadOrderIsHandedOver() throws Exception {
        openHome();
        TextView shipper = (TextView) mHome.get().findViewById(R.id.app_work_detail_distcenter_name);
        assertEquals("甲货主", shipper.getText().toString());

        // Tapping the distribution centre row opens the shipper list; idle lets it show before the
        // list is looked up.
        mHome.get().findViewById(R.id.app_work_detail_distcenter).performClick();
        ZfbPages.idle();
        RecyclerView shippers = (RecyclerView) mHome.get().findViewById(R.id.app_zfb_choose_recyclerview);
        // Row 1 is SH2, the second shipper in the answer.
        click(shippers, 1);
        // Back on the home, which shows the chosen shipper.
        shipper = (TextView) mHome.get().findViewById(R.id.app_work_detail_distcenter_name);
        assertEquals("乙货主", shipper.getText().toString());

        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_HANDOVER);
        AllotLoadOrderScanFragment page = ZfbPages.page(activity);
        ZfbPages.idle();

        // The load order query carries SH2, the shipper picked on the home, so the tile reads the
        // choice made there.
        assertEquals("mtop.milavan.tms.trans.handover.queryLoadList", MtopBackend.lastRequest().getApiName());
        assertEquals("SH2", new JSONObject(MtopBackend.lastRequest().getData()).getString("shipperCode"));
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        assertEquals(1, orders.getAdapter().getItemCount());

        // Tapping the load order opens its batch page, checked by type with the page itself as the
        // failure message.
        click(orders, 0);
        Fragment batches = ZfbPages.page(activity);
        assertTrue(String.valueOf(batches), batches instanceof AllotLoadBatchScanFragment);
        click((RecyclerView) batches.getView().findViewById(R.id.app_zfb_allot_handover_recycler), 0);
        DialogFragment ways = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseDialogFragment.TAG);
        // Picks the choose dialog's option at position 1 and confirms it; the request then carries
        // handoverType 1 with the batch, load order and shipper.
        click((RecyclerView) ways.getDialog().findViewById(R.id.tv_recycler), 1);
        ways.getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        ZfbPages.idle();

        assertEquals("mtop.milavan.tms.trans.handover.doHandover", MtopBackend.lastRequest().getApiName());
        JSONObject handover = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(1, handover.getInt("handoverType"));
        assertEquals("P1801", handover.getString("batchCode"));
        assertEquals("LO1801", handover.getString("loadOrderCode"));
        assertEquals("SH2", handover.getString("shipperCode"));
    }

    @Test
    public void aLoadOrderOfBoxesByCountIsHandedOverWithTheCountTyped() throws Exception {
        // Written after setUp, this answer replaces the batch answer for this test: loadType "100"
        // and one batch, P1802, of 8 boxes with none scanned.
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryBatchList",
                "{\"loadType\":\"100\",\"batchList\":[{\"batchCode\":\"P1802\",\"totalBox\":8,\"scannedBox\":0}]}");
        // The home is opened only so the shippers are loaded; no shipper is picked here.
        openHome();
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_HANDOVER);
        AllotLoadOrderScanFragment page = ZfbPages.page(activity);
        click((RecyclerView) page.getView().findViewById(R.id.app_zfb_allot_handover_recycler), 0);
        Fragment batches = ZfbPages.page(activity);
        // With loadType "100" the tapped batch opens the count input rather than the choose dialog
        // of the first test.
        click((RecyclerView) batches.getView().findViewById(R.id.app_zfb_allot_handover_recycler), 0);

        // A load order handed over by count asks for the number of boxes, typed into its field.
        DialogFragment count = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(InputDialogFragment.TAG);
        assertEquals("请输入交接箱数", ZfbPages.text(count, R.id.input_tv_title));
        ((EditText) count.getView().findViewById(R.id.tv_input_edit)).setText("5");
        // Confirms 5 typed boxes; the request then carries handoverType 3 with boxNum 5, part of
        // the batch's 8.
        count.getView().findViewById(R.id.ll_yes).performClick();
        ZfbPages.idle();

        assertEquals("mtop.milavan.tms.trans.handover.doHandover", MtopBackend.lastRequest().getApiName());
        JSONObject handover = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(3, handover.getInt("handoverType"));
        assertEquals(5, handover.getInt("boxNum"));
        assertEquals("P1802", handover.getString("batchCode"));
    }

    @Test
    public void theHandoverCodeTileDrawsTheCertificatesBarcode() {
        // Grants the code tile's permission next to db_handover, and the router is updated again
        // so PAGE_ALLOT_CODE can open.
        ZfbPages.grant("db_handover", "db_handoverCode");
        RouterManager.updatePermissions();
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.getHandoverCertificate", "{\"barcode\":\"HC1801\"}");
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_CODE);

        assertEquals("mtop.milavan.tms.trans.handover.getHandoverCertificate", MtopBackend.lastRequest().getApiName());
        ImageView code = (ImageView) activity.findViewById(R.id.app_zfb_allot_handover_code_image);
        // The barcode from the certificate answer must end up drawn as a bitmap; on failure the
        // message shows what drawable was set instead.
        assertTrue(String.valueOf(code.getDrawable()), code.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * The cancel-unload tile, opened from a home shortcut before any shipper is loaded, still
     * checks a scanned load order.
     */
    @Test
    public void aLoadOrderScannedOnTheCancelUnloadTileBeforeAnyShipperIsChecked() throws Exception {
        // No openHome here, so AllotHandoverDataManager holds no shipper; the scan must still
        // reach getLoadForCancelUnload with the scanned code.
        ZfbPages.grant("db_handover", "db_cancelUnload");
        RouterManager.updatePermissions();
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_UNLOADVEHICLE_CANCEL);
        AllotUnloadCancelOrderScanFragment page = ZfbPages.page(activity);
        ZfbPages.scan(page.getView(), R.id.app_zfb_edittext, "LO1803");

        assertEquals("mtop.milavan.tms.trans.handover.getLoadForCancelUnload", MtopBackend.lastRequest().getApiName());
        assertEquals("LO1803", new JSONObject(MtopBackend.lastRequest().getData()).getString("loadOrderCode"));
    }

    /** The allot product's home, as its product entry opens it, fetches the user's shippers. */
    private void openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkDetailActivity.class);
        // WorkDetailActivity is given the fragment class to host and, in its arguments, the allot
        // product.
        intent.putExtra("key_fragment_class", AllotHomeFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("key_product", ZFBRouterManager.PRODUCT_DB);
        intent.putExtra("key_fragment_args", args);
        // setup() takes the activity through create, start and resume, and idle then lets the
        // shipper request it starts finish.
        mHome = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup();
        ZfbPages.idle();
    }

    /** Lays the list out as the screen shows it and taps its row at this position. */
    private static void click(RecyclerView list, int position) {
        // A zero spec is MeasureSpec.UNSPECIFIED. Laying the list out on a 1080 by 1920 area makes
        // it bind its rows, without which findViewHolderForAdapterPosition finds no holder to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ZfbPages.idle();
    }
}
