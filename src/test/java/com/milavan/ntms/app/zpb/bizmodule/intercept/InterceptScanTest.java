/*
 * Drives the interception page for a single waybill. The page is opened with that waybill as its
 * argument, codes are entered through the base class helpers, and the checks read the last gateway
 * request and the page's centre texts. The refusal case records the last request before typing a
 * wrong number and uses identity to prove nothing new was sent.
 */
package com.milavan.ntms.app.zpb.bizmodule.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.intercept.ui.InterceptScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * Intercepting a waybill from its detail. The page opens for one waybill; scanning it sends
 * site.interception.operate with the number and shows the interception; another number is
 * refused without a request; a refusal of the gateway is shown as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterceptScanTest extends StationScanTestBase {

    /**
     * The waybill number goes in as the WAYBILL_NO argument before open(), so the page knows from
     * the start which code it should accept.
     */
    private InterceptScanFragment openFor(String waybill) {
        InterceptScanFragment page = new InterceptScanFragment();
        Bundle args = new Bundle();
        args.putString(InterceptScanFragment.WAYBILL_NO, waybill);
        page.setArguments(args);
        return open(page);
    }

    @Test
    public void scannedWaybillIsIntercepted() throws Exception {
        InterceptScanFragment page = openFor("WB20001");

        typeCode(page, "WB20001");

        assertEquals("mtop.milavan.sms.practice.site.interception.operate", lastApi());
        assertEquals("WB20001", lastParam("waybillNo"));
        assertEquals("拦截成功", text(page, R.id.tv_scan_center_top));
        assertEquals("WB20001", text(page, R.id.tv_scan_center_bottom));
    }

    @Test
    public void otherWaybillIsRefusedAndGatewayRefusalIsShown() throws Exception {
        InterceptScanFragment page = openFor("WB20002");
        // The last recorded request is kept as an object. assertSame below then passes only if no
        // newer request was recorded in the meantime.
        Object before = MtopBackend.lastRequest();
        typeCode(page, "WB99999");
        assertSame(before, MtopBackend.lastRequest());

        // The next site.interception.operate call is primed to be refused with this code and
        // message. The page should show that message in place of the success text.
        fail("mtop.milavan.sms.practice.site.interception.operate", "FAIL_BIZ_NOT_INTERCEPTABLE", "该运单已签收，无法拦截");
        later();
        typeCode(page, "WB20002");
        assertEquals("WB20002", lastParam("waybillNo"));
        assertNotEquals("拦截成功", text(page, R.id.tv_scan_center_top));
        assertEquals("该运单已签收，无法拦截", text(page, R.id.tv_scan_center_top));
    }
}
