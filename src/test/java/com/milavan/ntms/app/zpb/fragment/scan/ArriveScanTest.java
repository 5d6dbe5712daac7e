package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.android.cnwhapp.launcher.main.route.ArriverActivity;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.scan.arriver.ArriverFragmentPDAV3;
import com.milavan.ntms.app.zpb.fragment.scan.arriver.ArriverFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Arrival scan at the station through /zpb_work/station/do_site_arrived. ArriverActivity
 * shows the PDA page on a PDA and the camera page on a phone; a scanned waybill arrives at the
 * site (handover arrival on the PDA page, site.doarrived on the phone page) and the page shows the
 * sorting area the answer names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ArriveScanTest extends StationScanTestBase {

    private Fragment openArrival() {
        Intent intent = new Intent(app, ArriverActivity.class);
        intent.putExtras(tile("doSiteArrived", ArriverActivity.class));
        host = Robolectric.buildActivity(ArriverActivity.class, intent).setup().get();
        idle();
        return host.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The scan header in a 1080x1920 window: back icon, title (its menu) and right word each on
     * screen and apart, the right word saying what a tap does. Gives the back icon's place.
     */
    private Rect header(Fragment page, String rightWord) {
        layOutOnAPhone();
        Rect back = onScreen(page, R.id.appzpb_top_back);
        Rect title = onScreen(page, R.id.tv_title_center_scan);
        Rect right = onScreen(page, R.id.tv_title_right_scan);
        assertFalse(Rect.intersects(back, title) || Rect.intersects(back, right) || Rect.intersects(title, right));
        assertEquals(rightWord, text(page, R.id.tv_title_right_scan));
        return back;
    }

    @Test
    public void pdaArrivalOfAWaybill() throws Exception {
        AppConfig.savePDASetting(true);
        Fragment page = openArrival();
        assertTrue(page instanceof ArriverFragmentPDAV3);

        scanCode(page, "WB60001");

        assertEquals("mtop.milavan.sms.practice.site.handover.general.site.arrive", lastApi());
        assertEquals("WB60001", lastParam("waybillNo"));
        assertEquals("A-12", text(page, R.id.tv_scan_left_top));
        header(page, "完成");
    }

    @Test
    public void phoneArrivalOfAWaybill() throws Exception {
        AppConfig.savePDASetting(false);
        Fragment page = openArrival();
        assertTrue(page instanceof ArriverFragmentV3);

        // The typed code comes back as the page starts again and goes out at once; the page's
        // view, made again, asks the handover whitelist too (posted), so the arrival is read first.
        typeCodeUnanswered(page, "WB60002");
        assertEquals("mtop.milavan.sms.practice.site.doarrived", lastApi());
        assertEquals("WB60002", lastParam("waybillNo"));
        idle();
        assertEquals("A-12", text(page, R.id.tv_scan_left_top));

        // A tap at the back icon's centre closes the page (not the title's menu).
        Rect back = header(page, "手动输入");
        long t = SystemClock.uptimeMillis();
        View decor = host.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, back.exactCenterX(), back.exactCenterY(), 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, back.exactCenterX(), back.exactCenterY(), 0));
        idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aPhoneArrivalWithoutAreaIsShownAsASuccess() throws Exception {
        AppConfig.savePDASetting(false);
        answer("mtop.milavan.sms.practice.site.doarrived", "{\"successCount\": 1, \"data\": [{\"isCostly\": \"0\"}]}");
        Fragment page = openArrival();

        typeCode(page, "WB60003");
        assertEquals("扫描成功", text(page, R.id.tv_scan_center_top));
    }
}
