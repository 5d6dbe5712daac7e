package com.milavan.ntms.app.zpb.fragment.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.activity.map.MarkersActivity;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The delivery list's map button shows today's tasks as markers: for a courier who delivers by
 * area (aggregate), the areas and, zoomed in, a marker per building; a marker's tap selects its
 * receiver's tasks, and batch sign or detain open with them. For the others, the markers page of
 * the map route with a marker per section, whose tap lists the section's waybills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeliveryMapTest extends StationScanTestBase {

    private static final String TASK = "{\"receiverMobile\":\"13800000001\",\"receiveAddress\":\"文一西路969号\",\"waybillType\":1,";
    /** Zhang San's two waybills at one building, Li Si's one at another. */
    private static final String TASKS = "[" + TASK + "\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\",\"createGis\":\"120.0210,30.2810\"},"
            + TASK + "\"waybillNo\":\"9001000000002\",\"receiverName\":\"张三\",\"createGis\":\"120.0210,30.2810\"},"
            + TASK.replace("13800000001", "13800000002").replace("969", "1") + "\"waybillNo\":\"9001000000003\",\"receiverName\":\"李四\",\"createGis\":\"120.0500,30.2900\"}]";

    private static final LatLng ZHANG = new LatLng(30.2810, 120.0210);
    private static final LatLng LI = new LatLng(30.2900, 120.0500);

    @Before
    public void courier() throws Exception {
        XCommonManager.init(app);
        signIn();
        // The day's tasks as a fresh start has them: none yet.
        SendDataManager.getInstance(1).clear();
    }

    @After
    public void notAggregate() {
        UserManager.setIsAggregate(false);
        forgetDeliveryList();
    }

    /** The delivery list, as its tile opens it, with its tasks answered and the device's fix. */
    private DispatchingFragment deliveryList() {
        DispatchingFragment list = openInContainer("sendTask", DispatchingFragment.class);
        later();
        fixAt(30.27, 120.03);
        later();
        return list;
    }

    /** A tap on the map just above a point (where a marker's pin stands). */
    private static void tap(MapView map, LatLng at) {
        Point p = map.getMap().getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
    }

    /** The delivery list's map button, for a courier who delivers by area, with his tasks in areas. */
    private MarkerPoiFragmentV2 areaMap(String tasks) throws Exception {
        UserManager.setIsAggregate(true);
        answer("mtop.milavan.sms.practice.site.getaggregatetasklist", "{\"result\":[{\"name\":\"文一西路\",\"id\":\"a1\","
                + "\"areaDataDO\":{\"areaPoint\":{\"lat\":30.28,\"lon\":120.02}},\"postmanTaskDOList\":" + tasks + "}]}");
        deliveryList().getView().findViewById(R.id.search_head_right).performClick();
        idle();
        MarkerPoiFragmentV2 page = top(MarkerPoiFragmentV2.class);
        // The area's row zooms in to its buildings.
        ((View) page.getView().findViewById(R.id.zpb_map_item_address).getParent()).performClick();
        idle();
        return page;
    }

    @Test
    public void aBuildingsMarkerOpensBatchSignAndDetainWithItsTasks() throws Exception {
        MarkerPoiFragmentV2 page = areaMap(TASKS);
        assertEquals("文一西路", text(page, R.id.zpb_map_item_address));
        assertEquals("3", text(page, R.id.zpb_map_item_number));

        tap((MapView) page.getView().findViewById(R.id.appzpb_markers_mapview), ZHANG);
        idle();
        assertEquals("张三", text(page, R.id.zpb_map_bottom_waybill_name));
        assertEquals("文一西路", text(page, R.id.zpb_map_bottom_waybill_group_name));

        page.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign).performClick();
        idle();
        BatchSignFragment sign = top(BatchSignFragment.class);
        assertEquals("张三", text(sign, R.id.appzpb_dispatch_batch_name));
        assertEquals("2", text(sign, R.id.content_title_count));

        host.getSupportFragmentManager().popBackStackImmediate();
        page.getView().findViewById(R.id.appzpb_dispatch_item_ex_detain).performClick();
        idle();
        BatchDetainFragment detain = top(BatchDetainFragment.class);
        assertEquals("张三", text(detain, R.id.appzpb_dispatch_batch_name));
        assertEquals("2", text(detain, R.id.content_title_count));
    }

    /** Two receivers at one building share its marker, whose panel lists both; a tap beside it closes the panel. */
    @Test
    public void oneBuildingsReceiversShareAMarkerAndATapBesideClosesIt() throws Exception {
        MarkerPoiFragmentV2 page = areaMap(TASKS.replace("120.0500,30.2900", "120.0210,30.2810"));
        MapView map = (MapView) page.getView().findViewById(R.id.appzpb_markers_mapview);
        tap(map, ZHANG);
        idle();
        assertEquals("文一西路(3单)", text(page, R.id.zpb_map_bottom_waygroup_group_name));
        assertEquals(2, ((ListView) page.getView().findViewById(R.id.zpb_map_bottom_waygroup_listview)).getAdapter().getCount());
        assertTrue(page.getView().findViewById(R.id.zpb_map_bottom_waygroup_parent).isShown());

        Point beside = map.getMap().getProjection().toScreenLocation(ZHANG);
        beside.offset(0, 150);
        tap(map, map.getMap().getProjection().fromScreenLocation(beside));
        idle();
        assertFalse(page.getView().findViewById(R.id.zpb_map_bottom_waygroup_parent).isShown());
    }

    /**
     * Not by area (and no smart calls): the map button opens the markers page, a marker per
     * section at its first task; a marker's tap lists the section's waybills.
     */
    @Test
    public void theMarkersPageShowsAMarkerPerSection() throws Exception {
        answer("mtop.milavan.tms.wireless.facade.scall.gatedswitch", "{\"data\":false}");
        answer("mtop.milavan.sms.practice.site.getaggregate", "{\"result\":[{\"name\":\"文一西路\",\"list\":" + TASKS + "}]}");
        deliveryList().getView().findViewById(R.id.search_head_right).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MarkersActivity.class.getName(), opened.getComponent().getClassName());
        host = Robolectric.buildActivity(MarkersActivity.class, opened).setup().get();
        idle();
        MarkerPoiFragment page = top(MarkerPoiFragment.class);
        assertEquals("待派送(3)", text(page, R.id.appzpb_dispatch_markers_bottom));

        tap((MapView) page.getView().findViewById(R.id.appzpb_markers_mapview), ZHANG);
        idle();
        assertTrue(page.getView().findViewById(R.id.appzpb_dispatch_markers_content).isShown());
        assertEquals("文一西路（共3件）", text(page, R.id.appzpb_map_markers_title_selector));
        RecyclerView waybills = (RecyclerView) ((ViewGroup) page.getView().findViewById(R.id.appzpb_map_markers_content)).getChildAt(0);
        assertEquals(3, waybills.getAdapter().getItemCount());
    }

    /** The courier at a section's first task: a tap on his own position's marker lists nothing. */
    @Test
    public void aTapOnTheOwnPositionListsNoSection() throws Exception {
        answer("mtop.milavan.tms.wireless.facade.scall.gatedswitch", "{\"data\":false}");
        answer("mtop.milavan.sms.practice.site.getaggregate", "{\"result\":[{\"name\":\"文一西路\",\"list\":" + TASKS + "}]}");
        deliveryList().getView().findViewById(R.id.search_head_right).performClick();
        host = Robolectric.buildActivity(MarkersActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        MarkerPoiFragment page = top(MarkerPoiFragment.class);
        fixAt(ZHANG.latitude, ZHANG.longitude);
        idle();

        tap((MapView) page.getView().findViewById(R.id.appzpb_markers_mapview), ZHANG);
        idle();
        assertFalse(page.getView().findViewById(R.id.appzpb_dispatch_markers_content).isShown());
    }
}
