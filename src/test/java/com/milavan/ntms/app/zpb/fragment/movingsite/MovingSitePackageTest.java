/*
 * Tests the moving site's package pages: packing, receiving a container, batch handover and single
 * handover. Each test opens a tile's page, typing codes as a scanner would, and checks the gateway
 * call and its parameters. In packing and single handover the first code scanned is a container,
 * and the package code from its answer goes out with the next waybill. Receiving and batch
 * handover open a confirm page, and its button sends the call.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageBatchHandoverFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackagePickFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageSingleHandoverFragmentV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The moving site's packages. Waybills are packed into the container scanned first
 * (site.package.dopackage), a container is received after its package is confirmed
 * (getinfobycontainercode, dopackagebatchpick), a container is handed over in batch from its one
 * confirm page (dopackagebatchhandover), and a waybill is handed over on its own into the package
 * of the container scanned first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MovingSitePackageTest extends StationScanTestBase {

    /**
     * Every test starts signed in at the station.
     */
    @Before
    public void atTheStation() {
        signIn();
    }

    /** Taps one row of a bottom menu page. */
    private void tap(AbsBottomSelectFragment menu, int row) {
        // measure with 0, that is MeasureSpec UNSPECIFIED, and a layout of 1000 by 2000 make the
        // RecyclerView bind its rows; without a layout findViewHolderForAdapterPosition returns
        // null.
        RecyclerView list = (RecyclerView) menu.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    @Test
    public void waybillsArePackedIntoTheScannedContainer() {
        // Row 0 of the aggregate menu opens the packing scan page.
        tap(openTile("moving_site_aggregate_operate", new MovingSitePackageSelectFragment()), 0);
        MovingSitePackageFragmentV2 scan = top(MovingSitePackageFragmentV2.class);

        typeCode(scan, "C1001");
        assertEquals("mtop.milavan.sms.practice.site.package.dopackage", lastApi());
        assertEquals("C1001", lastParam("waybillNo"));
        // The first code is taken as the container, so no package code goes with it, and the title
        // then asks for waybills.
        assertNull(lastParam("packageCode"));
        assertEquals("扫描运单", text(scan, R.id.tv_title_left_scan));
        later();
        typeCode(scan, "WB1234567890");

        assertEquals("WB1234567890", lastParam("waybillNo"));
        // The second scan sends the waybill with PKG3001, the package code that the container's
        // answer gave.
        assertEquals("PKG3001", lastParam("packageCode"));
        assertEquals("A-12", text(scan, R.id.tv_scan_left_top));
        assertEquals("G1", text(scan, R.id.tv_scan_center_top));
    }

    @Test
    public void aContainerIsReceivedAfterConfirmingItsPackage() {
        MovingSitePackagePickFragmentV2 scan = openTile("moving_site_aggregate_receive", new MovingSitePackagePickFragmentV2());

        typeCode(scan, "C1001");
        assertEquals("mtop.milavan.sms.practice.site.package.getinfobycontainercode", lastApi());
        assertEquals("C1001", lastParam("containerCode"));
        MovingSiteConfirmPackagePickFragment confirm = top(MovingSiteConfirmPackagePickFragment.class);
        assertEquals("G1", text(confirm, R.id.content_1_top));
        // The confirm page shows the container's group and its count of 3.
        assertEquals("3", text(confirm, R.id.content_2_top));
        confirm.getView().findViewById(R.id.btn_confirm).performClick();
        idle();

        assertEquals("mtop.milavan.sms.practice.site.package.dopackagebatchpick", lastApi());
        assertEquals("PKG3001", lastParam("packageCode"));
        assertEquals("领货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContainerHandedOverInBatchLeavesItsConfirmPage() {
        // Row 0 of the handover menu is the batch handover; a scanned container opens its confirm
        // page.
        tap(openTile("moving_site_aggregate_scan", new MovingSitePackageHandoverSelectFragment()), 0);
        typeCode(top(MovingSitePackageBatchHandoverFragmentV2.class), "CT-3505");
        top(MovingSiteConfirmPackageHandoverFragment.class).getView().findViewById(R.id.btn_confirm).performClick();
        idle();

        assertEquals("mtop.milavan.sms.practice.site.package.dopackagebatchhandover", lastApi());
        // The batch handover call closes the confirm page.
        assertNull(top(MovingSiteConfirmPackageHandoverFragment.class));
    }

    @Test
    public void aWaybillIsHandedOverOnItsOwn() {
        // Row 1 of the same menu is the handover of a single waybill.
        tap(openTile("moving_site_aggregate_scan", new MovingSitePackageHandoverSelectFragment()), 1);
        MovingSitePackageSingleHandoverFragmentV2 scan = top(MovingSitePackageSingleHandoverFragmentV2.class);

        typeCode(scan, "C1001");
        assertEquals("mtop.milavan.sms.practice.site.package.getinfobycontainercode", lastApi());
        later();
        typeCode(scan, "WB1234567890");

        assertEquals("mtop.milavan.sms.practice.site.package.dopackagesinglehandover", lastApi());
        assertEquals("WB1234567890", lastParam("waybillNo"));
        // As in packing, the waybill goes out with the package code from the container scanned
        // first.
        assertEquals("PKG3001", lastParam("packageCode"));
    }
}
