/*
 * Walks one change-site flow through its requests. setUp writes a query answer for waybill WB2001
 * and a search answer holding a single site, B2, with code S002. The first scan queries the
 * waybill, and the second scan, a site name, goes to the change-site API as siteNameOrShortCode.
 * The picker that opens lists that one site. Picking it returns to the change-site page with a
 * confirm dialog naming the site, and confirming sends the waybill with S002 as targetSiteCode.
 */
package com.milavan.android.zfb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;

import org.json.JSONObject;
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
 * The change-site tile loads the scanned waybill, the next scan searches sites, the
 * shared site picker opens with them, and the picked site, once confirmed, is sent as the
 * waybill's new destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnusualChangeSiteFragmentTest {

    /**
     * The site search is sent to this API, and setUp's answer for it supplies the picker's list.
     */
    private static final String CHANGE_SITE = "mtop.com.milavan.dms.platform.operation.opt.inland.change.site";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfmodifySite");
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.milavan.dms.practice.package.doquery",
                "{\"waybillNum\":\"WB2001\",\"siteName\":\"西湖站\",\"shortSiteCode\":\"X1\"}");
        // siteInfoList holds one site, so the picker below has exactly one row.
        ZfbPages.answer(mFolder.getRoot(), CHANGE_SITE,
                "{\"siteInfoList\":[{\"siteName\":\"滨江站\",\"siteShortCode\":\"B2\",\"siteCode\":\"S002\"}]}");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void pickedSiteBecomesTheWaybillsDestination() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_UNUSUAL_CHANGE_SITE);
        UnusualChangeSiteFragment page = ZfbPages.page(activity);

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB2001");
        assertEquals("WB2001", new JSONObject(MtopBackend.lastRequest().getData()).getString("barcode"));
        // Text scanned after a waybill is loaded is sent as a site search, not as another waybill.
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "滨江");
        JSONObject search = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals(CHANGE_SITE, MtopBackend.lastRequest().getApiName());
        assertEquals("滨江", search.getString("siteNameOrShortCode"));

        // The search result replaces the page with the picker, so the picker is read from the
        // activity.
        SiteChooseFragment picker = ZfbPages.page(activity);
        RecyclerView sites = (RecyclerView) picker.getView().findViewById(R.id.rv_list);
        // Laid out so the row views exist to count and click.
        sites.measure(0, 0);
        sites.layout(0, 0, 1080, 1920);
        assertEquals(1, sites.getAdapter().getItemCount());
        sites.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();

        // The picker closes on the pick, and the change-site page is back with the dialog above
        // it.
        assertTrue(ZfbPages.page(activity) instanceof UnusualChangeSiteFragment);
        // The dialog is found by its tag in the activity's fragment manager, and its message must
        // name the picked site.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        assertTrue(((TextView) confirm.getDialog().findViewById(R.id.tv_message)).getText().toString().contains("滨江站"));
        confirm.getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        ZfbPages.idle();

        JSONObject change = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WB2001", change.getString("barcode"));
        // targetSiteCode carries the siteCode S002, not the siteShortCode B2.
        assertEquals("S002", change.getString("targetSiteCode"));
    }
}
