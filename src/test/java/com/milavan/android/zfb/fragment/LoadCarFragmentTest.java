/*
 * Robolectric test of the loading page. The first scan is a plate, which sends no request and only
 * fills the plate label. The next scan sends a handover request that carries that plate, and the
 * page shows the handover and parcel numbers from the answer.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The load tile opens the loading page; the first scan is the vehicle's plate (nothing is
 * sent), the parcels scanned after it are loaded onto that vehicle and the handover is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadCarFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("createEir");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void plateFirstThenParcelsAreLoadedOntoIt() throws Exception {
        LoadCarFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_LOAD_CAR));
        // Kept so the plate scan can be shown to send nothing: assertSame checks the last request
        // is still this object.
        MtopRequest before = MtopBackend.lastRequest();

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "浙A12345");
        assertSame(before, MtopBackend.lastRequest());
        assertTrue(text(page, R.id.catv_plate_num).contains("浙A12345"));

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB9001");
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.handover", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("WB9001", data.getString("barcode"));
        // The plate from the first scan goes with the parcel as licenseNumber.
        assertEquals("浙A12345", data.getString("licenseNumber"));
        assertEquals("INLAND_OPT_HANDOVER", data.getString("action"));
        // Spaces are stripped so the label's spacing does not matter.
        assertTrue(text(page, R.id.catv_handover_num).replace(" ", "").contains("HO9001"));
        assertTrue(text(page, R.id.catv_num).replace(" ", "").contains("WB9001"));
    }
}
