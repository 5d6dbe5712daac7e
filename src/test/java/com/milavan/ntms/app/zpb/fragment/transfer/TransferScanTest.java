package com.milavan.ntms.app.zpb.fragment.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Transfer parcels to another site. The next site, the destination and the reason are picked
 * from the lists the gateway gives; then each scanned waybill goes out with site.dotransfers and
 * the three choices, on the PDA page and on the phone page alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferScanTest extends StationScanTestBase {

    @Before
    public void atTheStation() {
        signIn();
    }

    /** Opens a chooser from its row on the first page and taps one of the listed rows. */
    private void choose(TransferFragment page, int row, int position) {
        page.getView().findViewById(row).performClick();
        idle();
        TransferSiteListFragment list = top(TransferSiteListFragment.class);
        ListView lv = (ListView) list.getView().findViewById(R.id.fragment_transfer_site_lv);
        lv.performItemClick(null, position, position);
        idle();
    }

    private TransferFragment chooseAll() {
        TransferFragment page = openTile("doTransfer", new TransferFragment());
        choose(page, R.id.rl_next_site, 1);       // below the "全部站点" header
        assertEquals("mtop.milavan.sms.practice.site.gettransfersitenextrdc", lastApi());
        choose(page, R.id.rl_dest_site, 2);
        assertEquals("mtop.milavan.sms.practice.site.getdestinationsites", lastApi());
        choose(page, R.id.transfer_reason_layout, 0);
        assertEquals("TRANSFER_SITE_REASON", lastParam("code"));
        assertEquals("杭州分拨中心", text(page, R.id.tv_next_site));
        assertEquals("滨江站", text(page, R.id.tv_dest_site));
        assertEquals("地址错误", text(page, R.id.transfer_reason_tv));
        page.getView().findViewById(R.id.b_confirm).performClick();
        idle();
        return page;
    }

    private void assertTransferred(String waybill) {
        assertEquals("mtop.milavan.sms.practice.site.dotransfers", lastApi());
        assertEquals(waybill, lastParam("waybillNo"));
        assertEquals("4001", lastParam("nextRdcId"));
        assertEquals("3002", lastParam("destinationRdcId"));
        assertEquals("1", lastParam("transferSiteReason"));
    }

    @Test
    public void phoneTransferOfAWaybill() {
        AppConfig.savePDASetting(false);
        chooseAll();
        TransferScanFragmentV2 scan = top(TransferScanFragmentV2.class);
        assertEquals("中转到 滨江站", text(scan, R.id.tv_top_hint));

        typeCode(scan, "WB80001");

        assertTransferred("WB80001");
        assertEquals(app.getString(R.string.common_scan_success), text(scan, R.id.tv_scan_center_top));
    }

    @Test
    public void pdaTransferOfAWaybill() {
        AppConfig.savePDASetting(true);
        chooseAll();
        TransferScanFragment scan = top(TransferScanFragment.class);

        scanCode(scan, "WB80002");

        assertTransferred("WB80002");
        assertEquals(app.getString(R.string.common_scan_success), text(scan, R.id.tv_scan_center_top));
    }

    /**
     * The app is put away on the destination list and its process ends; back in it, the same
     * list is shown again and a tap on a site leaves it.
     */
    @Test
    public void theDestinationListComesBackAfterTheProcessEnds() {
        ActivityController<FragmentActivity> before = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = before.get();
        TransferFragment page = openTile("doTransfer", new TransferFragment());
        page.getView().findViewById(R.id.rl_dest_site).performClick();
        idle();
        Bundle saved = new Bundle();
        before.pause().saveInstanceState(saved).stop();

        host = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        idle();
        assertEquals("mtop.milavan.sms.practice.site.getdestinationsites", lastApi());
        ListView lv = (ListView) top(TransferSiteListFragment.class).getView().findViewById(R.id.fragment_transfer_site_lv);
        lv.performItemClick(null, 2, 2);
        idle();
        assertNull(top(TransferSiteListFragment.class));
    }

    /** The scan page opens only with all three chosen; the first one missing is named. */
    @Test
    public void confirmWithoutChoicesNamesTheFirstMissing() {
        TransferFragment page = openTile("doTransfer", new TransferFragment());
        page.getView().findViewById(R.id.b_confirm).performClick();
        idle();
        assertEquals("请选择下一个站点", ShadowToast.getTextOfLatestToast());

        choose(page, R.id.rl_next_site, 0);       // the header row is not a site
        assertNotNull(top(TransferSiteListFragment.class));
        host.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertEquals("未选择", text(page, R.id.tv_next_site));
        choose(page, R.id.rl_next_site, 1);
        page.getView().findViewById(R.id.b_confirm).performClick();
        idle();
        assertEquals("请选择目标站点", ShadowToast.getTextOfLatestToast());
        assertNull(top(TransferScanFragmentV2.class));
        assertNull(top(TransferScanFragment.class));
    }
}
