package com.milavan.android.zfb.modules.allothandover;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D18: the allot handover tile opens the load order page, which lists the shipper's load orders
 * still to hand over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AllotLoadOrderScanFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("db_handover");
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.tms.trans.handover.queryLoadList",
                "{\"totalBatch\":2,\"remainBatch\":1,\"remainBox\":2,\"loadOrderList\":[{\"loadOrderCode\":\"LO1801\",\"totalBox\":3,\"scannedBox\":1}]}");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void loadOrdersToHandOverAreListed() {
        AllotLoadOrderScanFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_ALLOT_HANDOVER));
        ZfbPages.idle();

        assertEquals("mtop.milavan.tms.trans.handover.queryLoadList", MtopBackend.lastRequest().getApiName());
        RecyclerView orders = (RecyclerView) page.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        assertEquals(1, orders.getAdapter().getItemCount());
    }
}
