package com.milavan.ntms.app.zpb.bizmodule.realtimesign;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.RealtimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Z21: the address-correction tile lists the signs made away from the receiver
 * (gis.querynotrealtimesigning) with each waybill and address; typing in the search field keeps the
 * rows whose waybill or address holds the text; a row's address is ignored after the courier
 * confirms it (gis.ignoreAddress with that address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealtimeFragmentTest extends StationScanTestBase {

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theSignsAwayFromTheReceiverAreListedFilteredAndIgnored() throws Exception {
        RealtimeFragment page = openTile("address_Correction_item", new RealtimeFragment());
        final ListView list = (ListView) page.getView().findViewById(R.id.ablist);
        Answers.waitFor(() -> rows(list) >= 2);
        assertEquals("mtop.milavan.tms.wireless.facade.gis.querynotrealtimesigning", lastApi());
        assertEquals(2, rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("运单号:9001000000001", ((TextView) row.findViewById(R.id.tv_waybillnum)).getText().toString());
        assertEquals("文一西路969号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());

        EditText search = (EditText) page.getView().findViewById(R.id.layout_head).findViewById(R.id.search_head_edit);
        search.setText("五常");
        Answers.waitFor(() -> rows(list) == 1);

        // A refused ignore shows the gateway's message; the address went out with it.
        fail("mtop.milavan.tms.wireless.facade.gis.ignoreAddress", "FAIL_BIZ_BUSY", "请稍后再试");
        ignore(list);
        Answers.waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.wireless.facade.gis.ignoreAddress", lastApi());
        assertEquals("五常大道1号", lastParam("correctAddress"));

        answer("mtop.milavan.tms.wireless.facade.gis.ignoreAddress", "{\"data\":{}}");
        ignore(list);
        Answers.waitFor(() -> "下次注意".equals(ShadowToast.getTextOfLatestToast()));
        // The list is asked for again.
        assertEquals("mtop.milavan.tms.wireless.facade.gis.querynotrealtimesigning", lastApi());
    }

    private static void ignore(ListView list) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.btn_negative).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
