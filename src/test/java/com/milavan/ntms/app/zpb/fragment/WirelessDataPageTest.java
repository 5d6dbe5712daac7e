package com.milavan.ntms.app.zpb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.webkit.WebView;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wireless data web page: the tile opens the station's data page in a web view inside the
 * page, with the login version (2 in a release build) that the page reads from its route.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WirelessDataPageTest extends StationScanTestBase {

    private static final String PAGE = "/mcn/zpb-data-operation/index.html#/?loginsdkversion=";

    @After
    public void backToOnline() {
        Config.setBuildEnv(Config.getMtopOnlineIndex());
    }

    private String loadedUrl(WirelessDatagramFragment page) {
        Fragment web = page.getChildFragmentManager().findFragmentById(R.id.root_contaniner);
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void theTileShowsTheDataPage() {
        WirelessDatagramFragment page = openTile("tmsStatisticDataView", new WirelessDatagramFragment());

        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.root_contaniner) instanceof WVWebViewFragment);
        assertEquals("https://page.example" + PAGE + "2", loadedUrl(page));
    }

    /** With the UC core switched on the page opens in the UC web view; pre-release has its own host. */
    @Test
    public void ucCoreAndPrereleaseChangeTheWebViewAndHost() {
        SPUtils.instance().putBoolean("key_uccore_enable", true);
        Config.setBuildEnv(Config.getMtopPrepareIndex());

        WirelessDatagramFragment page = openTile("tmsStatisticDataView", new WirelessDatagramFragment());

        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.root_contaniner) instanceof WVUCWebViewFragment);
        assertEquals("https://page-pre.example" + PAGE + "2", loadedUrl(page));
    }
}
