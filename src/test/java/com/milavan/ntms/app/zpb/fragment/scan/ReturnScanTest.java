package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ReturnFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Returning parcels out of the station. The page asks site.getqueryplate for the stations and
 * car plates; the only station is chosen for the user; a scanned waybill goes out with
 * site.doreturns to that station and the page shows the success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReturnScanTest extends StationScanTestBase {

    @Test
    public void phoneReturnGoesToTheOnlyStation() throws Exception {
        ReturnFragmentV2 page = openTile("doReturns", new ReturnFragmentV2());
        assertEquals("杭州退货中心", text(page, R.id.appzpb_tv_change_admin));

        typeCode(page, "WB10001");

        assertEquals("mtop.milavan.sms.practice.site.doreturns", lastApi());
        assertEquals("WB10001", lastParam("waybillNo"));
        assertEquals("RDC001", lastParam("nextRdcId"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
        assertEquals("WB10001", text(page, R.id.tv_scan_center_bottom));
    }

    @Test
    public void pdaReturnGoesToTheOnlyStation() throws Exception {
        ReturnFragment page = openTile("doReturns", new ReturnFragment());

        scanCode(page, "WB10002");

        assertEquals("mtop.milavan.sms.practice.site.doreturns", lastApi());
        assertEquals("WB10002", lastParam("waybillNo"));
        assertEquals("RDC001", lastParam("nextRdcId"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
    }

    /** On a dense screen the header's count is as large as its pixel size says, not 3 times. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void pdaCountKeepsItsPixelSize() throws Exception {
        ReturnFragment page = openTile("doReturns", new ReturnFragment());

        TextView count = page.getView().findViewById(R.id.tv_scan_center_top);
        assertEquals(app.getResources().getDimension(R.dimen.px80), count.getTextSize(), 0.5f);
    }

    /**
     * The rules of the scan pages, on the return page of a PDA: a second code within the
     * scanner's repeat window is dropped and goes after it; a FAIL_BIZ_WARN_ answer is shown as a
     * warning and any other failure as an error, with the gateway's message.
     */
    @Test
    public void repeatWindowWarningAndError() throws Exception {
        ReturnFragment page = openTile("doReturns", new ReturnFragment());
        scanCode(page, "WB10010");
        scanCode(page, "WB10011");
        assertEquals("WB10010", lastParam("waybillNo"));
        later();
        scanCode(page, "WB10011");
        assertEquals("WB10011", lastParam("waybillNo"));

        fail("mtop.milavan.sms.practice.site.doreturns", "FAIL_BIZ_WARN_REPEAT_SCAN", "重复扫描");
        later();
        scanCode(page, "WB10012");
        assertEquals("WB10012", lastParam("waybillNo"));
        assertEquals("重复扫描", text(page, R.id.tv_scan_center_top));

        fail("mtop.milavan.sms.practice.site.doreturns", "FAIL_BIZ_WAYBILL_NOT_EXIST", "运单不存在");
        later();
        scanCode(page, "WB10013");
        assertEquals("运单不存在", text(page, R.id.tv_scan_center_top));
    }
}
