/*
 * Opens TrunkTransportFragment in a Robolectric host activity with the supplier trip tile's
 * permission in its arguments, waits for the stubbed backend's one-task day list, taps the first
 * stop's action and confirms the dialog. It then checks the arrival request and the stop's status.
 * The before and after hooks set the tile's valid flag to true for the test and put back its
 * earlier value, so the change does not outlast the test.
 */
package com.milavan.ntms.app.zyb.fragment.trunk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The trunk driver's trip lists its stop points; at the first one the driver confirms the
 * arrival, which reaches the backend for that task and stop and marks the stop arrived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrunkTransportFragmentTest extends ZybPageTest {

    /**
     * The tile's valid flag as it stood before the test, so the after hook can restore it.
     */
    private boolean granted;

    @Before
    public void grantTile() {
        // The login's permission list grants the supplier's trip tile.
        granted = ZYBRouterManager.PAGE_ZYB_SUPPLIER_TRANS.isValid();
        ZYBRouterManager.PAGE_ZYB_SUPPLIER_TRANS.setValid(true);
    }

    @After
    public void dropTile() {
        // Restores the saved flag rather than clearing it, whatever value it held before.
        ZYBRouterManager.PAGE_ZYB_SUPPLIER_TRANS.setValid(granted);
    }

    @Test
    public void theDriverArrivesAtTheFirstStop() throws Exception {
        FragmentActivity activity = host();
        final TrunkTransportFragment trip = new TrunkTransportFragment();
        // Opened as its tile opens it: with the tile's permission.
        Bundle tile = new Bundle();
        tile.putParcelable(PermissionFragment.KEY_PERMISSION, ZYBRouterManager.PAGE_ZYB_SUPPLIER_TRANS);
        trip.setArguments(tile);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, trip).commitNow();
        // The trip is asked for 500 ms after the page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) trip.getView().findViewById(R.id.appzyb_transport_listview);
        // The list's adapter is a HeaderViewListAdapter, so counts and items come from the wrapped
        // adapter; the outer one would also count header and footer views.
        final ListAdapter tasks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits until the stubbed day data yields exactly one task.
        Answers.waitFor(() -> tasks.getCount() == 1);
        assertEquals("mtop.milavan.tms.trans.driver.gettodaydata", MtopBackend.lastRequest().getApiName());

        // Builds row 0 with no recycled view; its body holds one child view per stop point, two
        // for this task.
        View row = tasks.getView(0, null, list);
        ViewGroup stops = (ViewGroup) row.findViewById(R.id.ll_transport_group_body);
        assertEquals(2, stops.getChildCount());
        // Tapping the first stop's action opens a confirmation dialog and sends nothing yet.
        stops.getChildAt(0).findViewById(R.id.appzyb_transport_action).performClick();

        final MessageDialogFragment[] confirm = new MessageDialogFragment[1];
        Answers.waitFor(() -> (confirm[0] = (MessageDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MessageDialogFragment")) != null && confirm[0].isResumed());
        confirm[0].getDialog().findViewById(R.id.tv_ok).performClick();

        final DriverTaskVO task = (DriverTaskVO) tasks.getItem(0);
        // Waiting until the first stop's status reaches 100 means the arrival call has been
        // answered, so the last request read next is that call.
        Answers.waitFor(() -> task.stopPointList.get(0).status == 100);
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.schedule.doarrival", MtopBackend.lastRequest().getApiName());
        assertEquals("TK1701", sent.get("taskCode"));
        assertEquals("LO1701", sent.get("scheduleCode"));
        assertEquals("SP1", sent.get("stopPointCode"));
    }
}
