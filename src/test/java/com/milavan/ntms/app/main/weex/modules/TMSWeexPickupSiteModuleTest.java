/*
 * Checks the Weex pickup-site module's map-picker round trip. openMapGetLocation starts the
 * container activity for a result, and the test builds that activity from the captured intent and
 * acts on it. The test then passes the activity's result code and intent to
 * module.onActivityResult, which is what reports to the page through JsResults. The main looper is
 * idled between steps because map moves, clicks and dialogs post their work to it. A fresh
 * activity and module are made before each test.
 */
package com.milavan.ntms.app.main.weex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.milavan.android.weex.module.JsResults;
import com.milavan.ntms.app.main.weex.act.BizContainerActivity;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.map.PickupSiteMapSelectFragment;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexPickupSiteModuleTest {

    private Activity page;
    private TMSWeexPickupSiteModule module;
    /**
     * Collects what the module sends to the page; onActivityResult writes either the picked point
     * or a failure here.
     */
    private final JsResults results = new JsResults();

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TMSWeexPickupSiteModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    /** Opens the map picker from the page, seeded with a collection point, and returns its request. */
    private ShadowActivity.IntentForResult open(String gis) {
        // Seeds the picker with a point name and a "longitude,latitude" string. A null gis is
        // passed through as is to test the case with no point.
        JSONObject point = new JSONObject();
        point.put("pointName", "东门代收点");
        point.put("pointGis", gis);
        module.openMapGetLocation(point, results);
        // Captures both the intent and the request code; the request code is passed back to
        // onActivityResult as a real result would carry it.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * A page has a collection point's position picked on the map: the map flies to the given
     * point and pins it mid-screen; the courier moves the map under the pin and confirms; the page
     * gets the point under the pin.
     */
    @Test
    public void thePickedPositionGoesBackToThePage() {
        ShadowActivity.IntentForResult started = open("120.10,30.20");
        assertEquals(BizContainerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The container learns which fragment to show from the KEY_FRAGMENT extra.
        assertEquals(PickupSiteMapSelectFragment.class.getName(), started.intent.getStringExtra(BizContainerActivity.KEY_FRAGMENT));
        BizContainerActivity picker = Robolectric.buildActivity(BizContainerActivity.class, started.intent).setup().get();
        // Runs three seconds of looper time, so delayed work posted while the map opens, such as
        // flying to the given point, has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        MapView map = (MapView) picker.findViewById(R.id.map_view);
        // Moves the camera to latitude 30.21 and longitude 120.11, 0.01 away from the seed on each
        // axis, so the picked result can be told apart from the seed.
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.21, 120.11)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bottom button asks for confirmation in a dialog, and pressing that dialog's positive
        // button confirms the pick.
        picker.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        // Hands the picker's own result code and result intent to the module.
        module.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Boolean.TRUE, ((Map<?, ?>) results.get(0)).get("success"));
        // pointGis comes back as "longitude,latitude", so index 0 should be 120.11 and index 1
        // should be 30.21. Both are compared within 1e-4 to allow for rounding in the map.
        String[] picked = ((String) ((Map<?, ?>) results.get(0)).get("pointGis")).split(",");
        assertEquals(120.11, Double.parseDouble(picked[0]), 1e-4);
        assertEquals(30.21, Double.parseDouble(picked[1]), 1e-4);
    }

    /**
     * The picker opens on its map in the container's page; the user going back from it keeps
     * the point the page gave. Without one the page hears of a failure.
     */
    @Test
    public void aCancelledPickerKeepsTheGivenPoint() {
        ShadowActivity.IntentForResult started = open("120.10,30.20");
        BizContainerActivity picker = Robolectric.buildActivity(BizContainerActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View map = picker.findViewById(R.id.map_view);
        // isShown is true only if the map view and all its parents are visible.
        assertTrue(map.isShown());
        picker.findViewById(R.id.zpb_map_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        module.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Going back returns the seed string unchanged.
        assertEquals("120.10,30.20", ((Map<?, ?>) results.get(0)).get("pointGis"));

        results.clear();
        started = open(null);
        // With no point and a cancelled result that has no intent, the page is told success is
        // false.
        module.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, ((Map<?, ?>) results.get(0)).get("success"));
    }
}
