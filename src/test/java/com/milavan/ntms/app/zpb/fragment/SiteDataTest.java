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
 * Z9: the station's daily figures. The page asks the statistic adapter for the site's figures of
 * today and shows each count in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteDataTest extends StationScanTestBase {

    private String count(View page, int row) {
        return ((TextView) page.findViewById(row).findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void todaysFiguresAreShown() throws Exception {
        SiteDataFragment page = openTile("siteDailyReport", new SiteDataFragment());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals("mtop.milavan.tms.statistic.iadapterservice.adapter", lastApi());
        assertEquals("wireless", lastParam("client"));
        assertEquals("12", count(page.getView(), R.id.item_cash_count));
        assertEquals("5", count(page.getView(), R.id.item_cash_num));
        assertEquals("7", count(page.getView(), R.id.item_total_count));
        assertEquals("98%", count(page.getView(), R.id.item_kpi_cash_count));
    }
}
