/*
 * Drives the postman hand-over page through the shared station scan base: openTile opens the page
 * for its tile, clicks and typeCode act on its views, and lastApi and lastParam read what the
 * stubbed gateway last received. The chooser is found among the host's fragments after the tap,
 * and its list is laid out by hand before a row is clicked. The layout test measures the page on a
 * fixed phone screen with native graphics and compares on-screen rectangles.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickAdminFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mtopsdk.stub.MtopBackend;

/**
 * Handing parcels to a postman. The page lists the site's postmen (site.getpostman) when the
 * chooser is tapped; with one chosen, a scanned waybill goes out with site.dopicking for that
 * postman and the page shows the success and the postman's retention count. Without a postman no
 * request goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickAdminScanTest extends StationScanTestBase {

    /**
     * Returns the first PostmanSelectFragment among the host's fragments, or null when the tap has
     * not added one; callers assert it is not null.
     */
    private PostmanSelectFragment chooser() {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostmanSelectFragment) {
                return (PostmanSelectFragment) f;
            }
        }
        return null;
    }

    @Test
    public void waybillIsHandedToTheChosenPostman() throws Exception {
        PickAdminFragmentV2 page = openTile("doMasterPostPick", new PickAdminFragmentV2());

        page.getView().findViewById(R.id.appzpb_tv_change_admin).performClick();
        idle();
        assertEquals("mtop.milavan.sms.practice.site.getpostman", lastApi());
        PostmanSelectFragment chooser = chooser();
        assertNotNull(chooser);
        RecyclerView list = (RecyclerView) chooser.getView().findViewById(R.id.appzpb_postman_content);
        list.measure(0, 0);
        // A RecyclerView has no child rows until it is measured and laid out; the 1000 by 2000 box
        // leaves room for at least the first row, so getChildAt(0) is not null.
        list.layout(0, 0, 1000, 2000);
        // The first row's name is read before the click because the test does not fix which
        // postman comes first; the expected id below is chosen from it.
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.appmain_area_item_name);
        String name = first.getText().toString();
        list.getChildAt(0).performClick();
        idle();

        typeCode(page, "WB30001");

        assertEquals("mtop.milavan.sms.practice.site.dopicking", lastApi());
        assertEquals("WB30001", lastParam("waybillNo"));
        // The expected id follows the name read above: 张三 goes with 2001 and any other name with
        // 2002, so the assertion holds whichever row was first.
        assertEquals("张三".equals(name) ? "2001" : "2002", lastParam("postmanId"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
        assertEquals("3", text(page, R.id.appzpb_tv_sitecoderesult_retention));
    }

    /** 完成 and the torch sit centred under the header, as on the arrival scan page, big enough to hit. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneAndTheTorchSitUnderTheHeader() {
        PickAdminFragmentV2 page = openTile("doMasterPostPick", new PickAdminFragmentV2());
        // Lays the page out at the configured screen size, so that onScreen returns each view's
        // rectangle in screen pixels.
        layOutOnAPhone();
        Rect header = onScreen(page, R.id.rl_zfb);
        Rect done = onScreen(page, R.id.siv_input);
        Rect torch = onScreen(page, R.id.zpb_sdt);
        // Each bottom is at or above the next top, so header, done and torch are stacked in that
        // order without overlap.
        assertTrue(header.bottom <= done.top && done.bottom <= torch.top);
        // At w360dp and xxhdpi the density is 3, so the screen is 1080 px wide and a centred view
        // has centerX 540.
        assertEquals(540, done.centerX());
        assertEquals(540, torch.centerX());
        float dp = app.getResources().getDisplayMetrics().density;
        // The minimums are given in dp and turned into pixels by density; at xxhdpi that is 216 px
        // wide and 108 px high for done, and 120 px high for the torch.
        assertTrue(done.width() >= 72 * dp && done.height() >= 36 * dp && torch.height() >= 40 * dp);
    }

    @Test
    public void noRequestWithoutAPostman() throws Exception {
        PickAdminFragmentV2 page = openTile("doMasterPostPick", new PickAdminFragmentV2());
        // The last recorded request is kept so that equality after the scan shows no new one was
        // sent; if none was sent before, both are null.
        Object before = MtopBackend.lastRequest();
        typeCode(page, "WB30002");
        assertEquals(before, MtopBackend.lastRequest());
    }
}
