/*
 * Opens the site daily report tile, runs the page's pending work, then checks the request it sent
 * and the counts shown. count reads a row's tv_count text. countNamed finds a processed row by its
 * tv_name label rather than by its id, so each figure is checked against the row that names it.
 */
package com.milavan.ntms.app.zpb.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The station's daily figures. The page asks the statistic adapter for the site's figures of
 * today and shows each count in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteDataTest extends StationScanTestBase {

    /**
     * Each row reuses the same child ids, so the lookup goes through the row's id first and then
     * to its tv_count.
     */
    private String count(View page, int row) {
        return ((TextView) page.findViewById(row).findViewById(R.id.tv_count)).getText().toString();
    }

    /**
     * Returns null when no listed row's label matches, so the assertEquals that calls it fails
     * with the expected count against null.
     */
    private String countNamed(SiteDataFragment page, int name) {
        for (int row : new int[] {R.id.item_processed_cash_num, R.id.item_processed_pos_num,
                R.id.item_processed_other_num, R.id.item_processed_refund_mount}) {
            View item = page.getView().findViewById(row);
            // contentEquals compares the string with the view's CharSequence by characters, so
            // styled label text still matches.
            if (page.getString(name).contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                return count(page.getView(), row);
            }
        }
        return null;
    }

    @Test
    public void todaysFiguresAreShown() throws Exception {
        SiteDataFragment page = openTile("siteDailyReport", new SiteDataFragment());
        // Runs the main looper's tasks that fall due within 100 ms, so the answered request has
        // filled the views before they are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals("mtop.milavan.tms.statistic.iadapterservice.adapter", lastApi());
        assertEquals("wireless", lastParam("client"));
        assertEquals("12", count(page.getView(), R.id.item_cash_count));
        assertEquals("5", count(page.getView(), R.id.item_cash_num));
        assertEquals("7", count(page.getView(), R.id.item_total_count));
        assertEquals("98%", count(page.getView(), R.id.item_kpi_cash_count));
        // each processed row's label names the figure it shows
        assertEquals("30", countNamed(page, R.string.site_successedDeliveryPackage));
        assertEquals("3", countNamed(page, R.string.site_transferOutsitePackage));
        assertEquals("2", countNamed(page, R.string.site_returnOnCallFailPackage));
        assertEquals("1", countNamed(page, R.string.site_returnOutsitePackage));
    }
}
