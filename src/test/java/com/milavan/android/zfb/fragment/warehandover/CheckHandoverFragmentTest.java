package com.milavan.android.zfb.fragment.warehandover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mtopsdk.stub.MtopBackend;

/**
 * The warehouse delivery tile checks the scanned area code; a known area opens the batch page
 * for it, where a scanned batch is put into that area and the page returns to the area check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckHandoverFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        LoginManager.clear();
        ZfbPages.grant("i_outhandover");
        RouterManager.updatePermissions();
        ZfbPages.idle();
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.checkareano", "{\"result\":true}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.batchincrossarea", "{\"result\":true}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.dms.wmphup.querywhrdcinfobyconsigner",
                "{\"result\":[{\"shipperName\":\"杭州一号仓\",\"shipperOutCode\":\"OUT_HZ1\",\"category\":1}]}");
    }

    @After
    public void tearDown() {
        LoginManager.clear();
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    @Test
    public void knownAreaThenBatchesGoIntoIt() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_WARE_DELIVERY_TOOL);
        CheckHandoverFragment check = ZfbPages.page(activity);

        // The area is checked, then the batch page opens and looks the consigner's warehouse up.
        ZfbPages.scan(check.getView(), R.id.trans_scan_input_textview, "AREA0017");
        assertEquals("mtop.dms.wmphup.querywhrdcinfobyconsigner", MtopBackend.lastRequest().getApiName());
        WareHandoverFragment batches = ZfbPages.page(activity);
        ZfbPages.scan(batches.getView(), R.id.et_scan_input, "BATCH17");
        assertEquals("mtop.dms.wmphup.batchincrossarea", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("AREA0017", data.getString("areaNo"));
        assertEquals("BATCH17", data.getString("batchNo"));
        assertEquals("OUT_HZ1", data.getString("warehouseRdcCode"));
        // Put away: back at the area check, the loading dialog closed and an empty box for the next area.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CheckHandoverFragment next = ZfbPages.page(activity);
        assertEquals("", ZfbPages.text(next, R.id.trans_scan_input_textview));
        ZfbPages.scan(next.getView(), R.id.trans_scan_input_textview, "AREA0018");
        assertTrue(ZfbPages.page(activity) instanceof WareHandoverFragment);
    }
}
