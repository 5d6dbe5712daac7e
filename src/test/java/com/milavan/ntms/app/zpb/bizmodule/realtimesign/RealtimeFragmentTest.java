package com.milavan.ntms.app.zpb.bizmodule.realtimesign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.RealtimeFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.map.RealtimeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The address-correction tile lists the signs made away from the receiver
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

    /** Clearing the search field shows every row again. */
    @Test
    public void clearingTheSearchShowsEveryRowAgain() throws Exception {
        RealtimeFragment page = openTile("address_Correction_item", new RealtimeFragment());
        final ListView list = (ListView) page.getView().findViewById(R.id.ablist);
        Answers.waitFor(() -> rows(list) >= 2);
        EditText search = (EditText) page.getView().findViewById(R.id.layout_head).findViewById(R.id.search_head_edit);
        search.setText("五常");
        Answers.waitFor(() -> rows(list) == 1);

        search.setText("");
        idle();
        assertEquals(2, rows(list));
    }

    /**
     * A row's position is corrected on the map: the map flies to the customer's position and pins it
     * mid-screen; the courier moves the map under the pin and confirms; the point under the pin is
     * sent (gis.correct).
     */
    @Test
    public void aSignIsCorrectedToThePointUnderThePin() throws Exception {
        RealtimeFragment page = openTile("address_Correction_item", new RealtimeFragment());
        final ListView list = (ListView) page.getView().findViewById(R.id.ablist);
        Answers.waitFor(() -> rows(list) >= 2);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_positive).performClick();
        idle();
        View map = top(RealtimeMapFragment.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ((MapView) map.findViewById(R.id.map_view)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.3, 120.05)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A refused correction leaves the map open; the point under the pin went out with it.
        fail("mtop.milavan.tms.wireless.facade.gis.correct", "FAIL_BIZ_BUSY", "请稍后再试");
        confirm(map);
        assertEquals("mtop.milavan.tms.wireless.facade.gis.correct", lastApi());
        assertEquals("9001000000001", lastParam("upPackageId"));
        String[] sent = lastParam("correctGis").split(",");
        assertEquals(120.05, Double.parseDouble(sent[0]), 1e-4);
        assertEquals(30.3, Double.parseDouble(sent[1]), 1e-4);

        // Corrected: the map closes and the list is asked for again.
        answer("mtop.milavan.tms.wireless.facade.gis.correct", "{\"data\":\"true\"}");
        confirm(map);
        assertEquals(null, top(RealtimeMapFragment.class));
        assertEquals("mtop.milavan.tms.wireless.facade.gis.querynotrealtimesigning", lastApi());
    }

    private void confirm(View map) {
        map.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void ignore(ListView list) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.btn_negative).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
