package com.milavan.android.zfb.modules.allothandover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.main.activity.WorkDetailActivity;
import com.milavan.android.cnwhapp.zfb.AllotHomeFragment;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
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
 * D18: on the allot home the shipper is chosen; the allot handover tile then opens the load order
 * page, which lists the shipper's load orders still to hand over, and a pallet of a load order is
 * handed over as a whole once that way is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AllotLoadOrderScanFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ActivityController<WorkDetailActivity> mHome;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("db_handover");
        RouterManager.updatePermissions();
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryUserShipper",
                "{\"result\":[{\"shipperCode\":\"SH1\",\"shipperName\":\"甲货主\"},{\"shipperCode\":\"SH2\",\"shipperName\":\"乙货主\"}]}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryLoadList",
                "{\"totalBatch\":2,\"remainBatch\":1,\"remainBox\":2,\"loadOrderList\":[{\"loadOrderCode\":\"LO1801\",\"totalBox\":3,\"scannedBox\":1}]}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryBatchList",
                "{\"batchList\":[{\"batchCode\":\"P1801\",\"totalBox\":3,\"scannedBox\":1}]}");
    }

    @After
    public void tearDown() {
        if (mHome != null) {
            mHome.pause().stop().destroy();
        }
        AllotHandoverDataManager.getInstance().getWareInfoList().clear();
        AllotHandoverDataManager.getInstance().setCurrentWareInfo((QueryAllotShipperResponse.ShipperItem) null);
        ZfbPages.tearDown();
    }

    @Test
    public void aPalletOfTheChosenShippersLoadOrderIsHandedOver() throws Exception {
        // The allot product's home, as its product entry opens it, fetches the user's shippers.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkDetailActivity.class);
        intent.putExtra("key_fragment_class", AllotHomeFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("key_product", ZFBRouterManager.PRODUCT_DB);
        intent.putExtra("key_fragment_args", args);
        mHome = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup();
        ZfbPages.idle();
        TextView shipper = (TextView) mHome.get().findViewById(R.id.app_work_detail_distcenter_name);
        assertEquals("甲货主", shipper.getText().toString());

        mHome.get().findViewById(R.id.app_work_detail_distcenter).performClick();
        ZfbPages.idle();
        RecyclerView shippers = (RecyclerView) mHome.get().findViewById(R.id.app_zfb_choose_recyclerview);
        click(shippers, 1);
        // Back on the home, which shows the chosen shipper.
        shipper = (TextView) mHome.get().findViewById(R.id.app_work_detail_distcenter_name);
        assertEquals("乙货主", shipper.getText().toString());

        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_HANDOVER);
        AllotLoadOrderScanFragment page = ZfbPages.page(activity);
        ZfbPages.idle();

        assertEquals("mtop.milavan.tms.trans.handover.queryLoadList", MtopBackend.lastRequest().getApiName());
        assertEquals("SH2", new JSONObject(MtopBackend.lastRequest().getData()).getString("shipperCode"));
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        assertEquals(1, orders.getAdapter().getItemCount());

        click(orders, 0);
        Fragment batches = ZfbPages.page(activity);
        assertTrue(String.valueOf(batches), batches instanceof AllotLoadBatchScanFragment);
        click((RecyclerView) batches.getView().findViewById(R.id.app_zfb_allot_handover_recycler), 0);
        DialogFragment ways = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseDialogFragment.TAG);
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

    /** Lays the list out as the screen shows it and taps its row at this position. */
    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ZfbPages.idle();
    }
}
