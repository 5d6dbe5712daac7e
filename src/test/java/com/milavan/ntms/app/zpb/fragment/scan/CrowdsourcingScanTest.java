package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.CrowdsourcingFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Z5 (applying waybills to a crowd CP): the page lists the crowd CPs (site.getzbcpcodelist) when
 * the chooser is tapped; with one chosen, a scanned waybill is applied with site.dozbappliction
 * to that CP's code and the page shows the success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrowdsourcingScanTest extends StationScanTestBase {

    @Test
    public void waybillIsAppliedToTheChosenCp() throws Exception {
        CrowdsourcingFragmentV2 page = openTile("crowdsourcing", new CrowdsourcingFragmentV2());

        page.getView().findViewById(R.id.appzpb_tv_change_admin).performClick();
        idle();
        assertEquals("mtop.milavan.sms.practice.site.getzbcpcodelist", lastApi());
        PostmanSelectFragment chooser = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostmanSelectFragment) {
                chooser = (PostmanSelectFragment) f;
            }
        }
        assertNotNull(chooser);
        RecyclerView list = (RecyclerView) chooser.getView().findViewById(R.id.appzpb_postman_content);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        idle();
        assertEquals("众包平台甲", text(page, R.id.appzpb_tv_change_admin));

        typeCode(page, "WB70001");

        assertEquals("mtop.milavan.sms.practice.site.dozbappliction", lastApi());
        assertEquals("WB70001", lastParam("waybillNo"));
        assertEquals("ZB001", lastParam("zbCpCode"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
    }
}
