/*
 * Opens the parcel station's to-do page and checks the first tab end to end: the list request it
 * sends, the tab's title and count, the first parcel row, and the send button after that row is
 * ticked. The parcel list lives in a child fragment of the page, and the test finds it through its
 * user-visible hint rather than through the tab layout. The page, the tab views and the list are
 * all read straight from the view tree after pending work has run.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The parcel station's to-do lists (bizmodule.gp.todo; no tile or route of the first
 * commit opens GpTodoFragment). The page takes its tab titles from site.todo.sum.get and the
 * first tab's parcels of the day from site.todo.unsend.get; a chosen row counts on the send button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GpTodoTest extends StationScanTestBase {

    @Test
    public void unsentParcelsOfTheDayAreListedAndChosenForSending() {
        GpTodoFragment page = open(GpTodoFragment.newInstance());
        // Runs pending main-thread work so the list request and its answer are done before
        // anything is asserted.
        idle();

        assertEquals("mtop.milavan.sms.practice.site.todo.unsend.get", lastApi());
        assertEquals("1", lastParam("pageNumber"));
        // The expected startTime is the start of today in local time, in milliseconds: the current
        // time with hour, minute, second and millisecond set to zero. It is compared as a string
        // because the parameter is read back as text.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(day.getTimeInMillis()), lastParam("startTime"));

        TabLayout tabs = (TabLayout) page.getView().findViewById(R.id.tab);
        // Each tab has a custom view, so its name and count are read from the tvName and tvCount
        // views inside it, not from the tab's own text.
        View first = tabs.getTabAt(0).getCustomView();
        assertEquals("未发送", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tvCount)).getText().toString());

        GpTodoListFragment unsent = null;
        // Of the GpTodoListFragment children, the one whose user-visible hint is set is the page
        // on show. If several are visible, the last one wins.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof GpTodoListFragment && f.getUserVisibleHint()) {
                unsent = (GpTodoListFragment) f;
            }
        }
        ListView list = (ListView) unsent.getView().findViewById(R.id.listview);
        // Adapter positions count header views first, so the first parcel row sits at
        // getHeaderViewsCount(). With one header, that is position 1.
        int pos = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals("UP70001", ((TextView) row.findViewById(R.id.tv_waybillnum)).getText().toString());

        // Ticking the row's check icon selects the parcel, and the send button's label then
        // carries the number chosen in parentheses.
        row.findViewById(R.id.iv_check).performClick();
        assertEquals("发送(1)", ((TextView) unsent.getView().findViewById(R.id.btn_send)).getText().toString());
    }
}
