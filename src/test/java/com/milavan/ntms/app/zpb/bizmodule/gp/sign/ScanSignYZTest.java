/*
 * Robolectric tests drive the station sign page through typed codes, list rows and the confirm
 * dialog, with getWayBillInfos answered by one canned parcel. lookUp types a code and advances the
 * main looper so that the delayed lookup fires. list lays the result RecyclerView out so that its
 * rows exist, and the tests also read the presenter's result list directly. Each test starts
 * signed in, and the last test checks that removing the page drops its Umbra listener.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.bridge.helper.UmbraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Sign for parcels in the parcel station by scanning. A scanned waybill is looked up
 * (smssendops.getWayBillInfos) and listed with its receiver; the chosen rows are signed one by one
 * with site.dofedback and leave the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanSignYZTest extends StationScanTestBase {

    /**
     * The constant is used both for the canned reply and for the lastApi checks, so the two cannot
     * drift apart.
     */
    private static final String LOOKUP = "mtop.milavan.tms.wireless.smssendops.getWayBillInfos";

    @Before
    public void atTheStation() {
        signIn();
    }

    /** Types the code; the page looks it up once the manual input has closed. */
    private void lookUp(ScanSignYZFragmentV2 page, String code) {
        later();
        typeCode(page, code);
        // idleFor moves the paused main looper 600 ms ahead so work posted within that delay runs;
        // the lookup waits for the manual input to close, and without this no request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private RecyclerView list(ScanSignYZFragmentV2 page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_scan_result_name_list);
        // A RecyclerView creates child views only when it is laid out; measuring and laying it out
        // in a 1000 by 2000 box gives getChildAt(0) a row to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void scannedParcelIsSignedAndLeavesTheList() throws Exception {
        answer(LOOKUP, "{\"data\": {\"upPackageId\": \"WB1234567890\", \"receiverName\": \"张三\"}}");
        final ScanSignYZFragmentV2 page = openTile("key_gp_sign", new ScanSignYZFragmentV2());

        lookUp(page, "WB1234567890");

        assertEquals(LOOKUP, lastApi());
        assertEquals("WB1234567890", lastParam("upPackageId"));
        RecyclerView list = list(page);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row joins the receiver with the waybill's last six digits: WB1234567890 ends in
        // 567890.
        assertEquals("张三 运单尾号567890",
                ((TextView) list.getChildAt(0).findViewById(R.id.result_txt)).getText().toString());

        // A scanned row comes chosen.
        page.getView().findViewById(R.id.siv_input_right2).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Signing asks for confirmation first, and only the positive button goes on.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The sign is sent only after a position arrives; its gis parameter then holds the
        // longitude 120.11.
        fixAt(30.21, 120.11);
        idle();

        assertEquals("签收完成", ShadowToast.getTextOfLatestToast());
        assertEquals("mtop.milavan.sms.practice.site.dofedback", lastApi());
        assertEquals("WB1234567890", lastParam("waybillNo"));
        assertEquals("7001", lastParam("postmanId"));
        assertTrue(lastParam("gis").contains("120.11"));
        // A signed row leaves the presenter's result list, so the list is empty afterwards.
        assertEquals(0, page.mPresenter.getScanYZResultList().size());
    }

    /** A code scanned twice is listed once; with its row unchosen, signing only asks for a choice. */
    @Test
    public void nothingChosenAndRepeatedScans() throws Exception {
        answer(LOOKUP, "{\"data\": {\"upPackageId\": \"WB1234567890\", \"receiverName\": \"张三\"}}");
        ScanSignYZFragmentV2 page = openTile("key_gp_sign", new ScanSignYZFragmentV2());
        lookUp(page, "WB1234567890");
        // The second lookup of the same code adds no row, so the result list keeps a single entry.
        lookUp(page, "WB1234567890");
        assertEquals(1, page.mPresenter.getScanYZResultList().size());

        // A scanned row comes chosen, so clicking it un-chooses it before signing is tried.
        list(page).getChildAt(0).performClick();
        page.getView().findViewById(R.id.siv_input_right2).performClick();
        idle();

        assertEquals(app.getString(R.string.appzpb_sign_nobill_note), ShadowToast.getTextOfLatestToast());
        // With nothing chosen, signing shows only the nobill toast and sends no dofedback, so the
        // lookup stays the last API.
        assertEquals(LOOKUP, lastApi());
    }

    /** A closed page lets go of its signing helper, which no longer waits for answers. */
    @Test
    public void aClosedPageLetsGoOfItsSigning() {
        ScanSignYZFragmentV2 page = openTile("key_gp_sign", new ScanSignYZFragmentV2());
        ScanSignYZPresenter presenter = (ScanSignYZPresenter) page.mPresenter;
        presenter.doSign(new ArrayList<WayBillItem>());
        // The key is read after doSign, so it is the key of the listener registered for this
        // signing.
        String key = presenter.batchSignHelper.getUmbraKey();

        // commitNow removes the page at once, so the listener is checked right after the page's
        // teardown.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        assertNull(UmbraManager.getUmbraListener(key));
    }
}
