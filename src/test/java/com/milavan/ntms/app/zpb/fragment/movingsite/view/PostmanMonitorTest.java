/*
 * Opens the postman monitor page, checks the distribution request and its list of two postmen,
 * then taps the second postman and reads the map camera's centre.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite.view;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Watch the postmen of the moving site on a map. The page asks for the station's
 * distribution (workgroup.postman.getdistribute), lists its postmen, and a tapped postman's marker
 * is centred on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PostmanMonitorTest extends StationScanTestBase {

    @Before
    public void atTheStation() {
        signIn();
    }

    @Test
    public void postmenAreListedAndShownOnTheMap() {
        MovingSitePoiFragmentV2 page = openInContainer("moving_site_postman_monitor", MovingSitePoiFragmentV2.class);

        assertEquals("mtop.milavan.tms.wireless.facade.workgroup.postman.getdistribute", lastApi());
        // The request names the signed-in station by disSiteId 1001.
        assertEquals("1001", lastParam("disSiteId"));
        assertEquals("2个小件员", text(page, R.id.ms_map_bottom_tv));
        ListView postmen = (ListView) page.getView().findViewById(R.id.ms_map_bottom_lv);
        assertEquals(2, postmen.getAdapter().getCount());

        // Clicks position 1, the second postman, with no view; the map is then centred on that
        // postman's position.
        postmen.performItemClick(null, 1, 1);
        idle();

        MapView map = (MapView) page.getView().findViewById(R.id.appzpb_markers_mapview);
        LatLng centre = map.getMap().getCameraPosition().target;
        // Latitude and longitude are compared within 1e-6 degrees.
        assertEquals(30.27, centre.latitude, 1e-6);
        assertEquals(120.17, centre.longitude, 1e-6);
    }
}
