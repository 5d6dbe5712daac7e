/*
 * A Robolectric test opens the goods-on-shelves tile, chooses the first shelf from the shelf list,
 * then taps add and types a waybill on the scan page that opens. It checks that the shelf list
 * came from getstorageracklist, that doorganizegoods carried the waybill and the chosen shelf, and
 * that the toast reports the tally done. top finds whichever page is showing at each step.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.smanage.ShelvesManageGoodFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sscan.ShelvesScanFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Tallying shelved goods: the user picks a shelf from the site's shelves
 * (site.getstorageracklist), starts and scans a waybill; site.doorganizegoods puts it on that
 * shelf and the page says the tally is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelvesManageTest extends StationScanTestBase {

    /**
     * top returns the last resumed fragment in the manager's list, which with pages stacked on the
     * tile is the one opened last; null entries are skipped, and null is returned if none is
     * resumed.
     */
    private Fragment top() {
        Fragment top = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isResumed()) {
                top = f;
            }
        }
        return top;
    }

    @Test
    public void waybillIsTalliedOnTheChosenShelf() throws Exception {
        ShelvesManageGoodFragment page = openTile("key_managegp_goods_on_shelves", new ShelvesManageGoodFragment());
        later();

        page.getView().findViewById(R.id.choose_panel).performClick();
        idle();
        assertEquals("mtop.milavan.sms.practice.site.getstorageracklist", lastApi());
        ListView lv = (ListView) top().getView().findViewById(R.id.listview);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        idle();
        // idle and then later let the list close and the tally page show the chosen shelf's code.
        later();
        assertEquals("A01", text(page, R.id.tv_shelves));

        page.getView().findViewById(R.id.tv_add).performClick();
        idle();
        assertTrue(top() instanceof ShelvesScanFragmentV2);
        // The typed code becomes doorganizegoods' upPackageId, sent together with the shelf chosen
        // earlier as storageRackCode.
        typeCode(top(), "WB80001");

        assertEquals("mtop.milavan.sms.practice.site.doorganizegoods", lastApi());
        assertEquals("WB80001", lastParam("upPackageId"));
        assertEquals("A01", lastParam("storageRackCode"));
        assertEquals("理货成功", ShadowToast.getTextOfLatestToast());
    }
}
