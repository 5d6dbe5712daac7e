package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.activity.MainActivity;
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.CrowdsourcingFragmentV2;
import com.milavan.ntms.router.RouterManager;
import com.milavan.ntms.router.archive.ArchiveHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * Applying waybills to a crowd CP, opened by its archive URI: the page lists the crowd CPs
 * (site.getzbcpcodelist) when the chooser is tapped; with one chosen, a scanned waybill is applied
 * with site.dozbappliction to that CP's code and the page shows the success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrowdsourcingScanTest extends StationScanTestBase {

    /** The archive this test registered as the start does is let go. */
    @After
    public void forgetArchive() throws Exception {
        Field archives = ArchiveHelper.class.getDeclaredField("sArchives");
        archives.setAccessible(true);
        ((Map<?, ?>) archives.get(null)).remove("zpb");
    }

    @Test
    public void waybillIsAppliedToTheChosenCp() throws Exception {
        // On a phone the legacy home's crowdsourcing item opens the page by its archive URI.
        AppConfig.savePDASetting(false);
        // The courier signed in at his station, with the crowdsourcing permission.
        signIn();
        tile("crowdsourcing", CrowdsourcingFragmentV2.class);
        // The start registers the app's archives.
        ArchiveHelper.buildLaunchableArchives(Collections.singletonMap("zpb", "com.milavan.ntms.app.zpb"));
        assertTrue(RouterManager.openUri("zpb/activity.Main?fragment=crowdsourcing&requestCode=4098&menu_title=众包&progress=0", host));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        host = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle();
        CrowdsourcingFragmentV2 page = top(CrowdsourcingFragmentV2.class);

        page.getView().findViewById(R.id.appzpb_tv_change_admin).performClick();
        idle();
        assertEquals("mtop.milavan.sms.practice.site.getzbcpcodelist", lastApi());
        PostmanSelectFragment chooser = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostmanSelectFragment) {
                chooser = (PostmanSelectFragment) f;
            }
        }
        assertNotNull(chooser);
        RecyclerView list = (RecyclerView) chooser.getView().findViewById(R.id.appzpb_postman_content);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        idle();
        assertEquals("众包平台甲", text(page, R.id.appzpb_tv_change_admin));

        typeCode(page, "WB70001");

        assertEquals("mtop.milavan.sms.practice.site.dozbappliction", lastApi());
        assertEquals("WB70001", lastParam("waybillNo"));
        assertEquals("ZB001", lastParam("zbCpCode"));
        assertEquals(app.getString(R.string.common_scan_success), text(page, R.id.tv_scan_center_top));
    }
}
