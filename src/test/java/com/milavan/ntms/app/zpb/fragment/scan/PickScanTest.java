package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A postman picks up his own parcels at the station. A scanned waybill goes out with
 * site.dopicking for the signed-in postman and the page shows the success (the PDA page; the
 * phone twin, PickFragmentV2, waits on the face check of the courier part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickScanTest extends StationScanTestBase {

    @Test
    public void pdaPickUpOfAWaybill() throws Exception {
        PickFragment page = openTile("doPostPick", new PickFragment());

        scanCode(page, "WB40002");

        assertEquals("mtop.milavan.sms.practice.site.dopicking", lastApi());
        assertEquals("WB40002", lastParam("waybillNo"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
    }
}
