package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.mtop.biz.UnnormalReportTask;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.upload.dss.DssUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * On the exception tile the driver's vehicle shows; he picks a reason, takes a photo and
 * writes a remark; the photo goes to the object store and the report reaches the backend with
 * the vehicle's schedule, the reason, the place and the stored photo's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnnormalReportFragmentTest extends ZybPageTest {

    private boolean granted;
    /** The history's activity: destroyed after the test, so its list stops listening to the task queue. */
    private ActivityController<DefaultActivity> history;

    @Before
    public void signIn() {
        // The login's permission list grants the exception tile.
        granted = ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION.isValid();
        ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION.setValid(true);
        Application app = RuntimeEnvironment.getApplication();
        // As the start's AliSdkInitTask does: the object store of the app's bucket.
        DssUploader.getInstance().init(app, "http://dss-daily.example/", "key", "secret", "ZPB", false);
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":1401,\"loginId\":\"driver1401\"}}",
                UserData.class));
    }

    @After
    public void signOut() {
        if (history != null) {
            history.destroy();
        }
        ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION.setValid(granted);
        UserManager.clear(false);
        ReasonCache.clearReason();
        // No page of this test waits for a location fix any longer.
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            LocationManager.getInstance().unRegisterLocationListener(l);
        }
    }

    /** The exception tile's container as the home opens it (/zpb_home/default/activity): the page is its root. */
    private static ActivityController<DefaultActivity> tile() {
        Bundle args = new Bundle();
        args.putParcelable(PermissionFragment.KEY_PERMISSION, ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultActivity.class)
                .putExtra("key_fragment_class", UnnormalReportFragment.class).putExtra("key_fragment_args", args);
        return Robolectric.buildActivity(DefaultActivity.class, intent).setup();
    }

    /** The exception page of the tile's container, its vehicle shown. */
    private static UnnormalReportFragment open(FragmentActivity activity) throws Exception {
        final UnnormalReportFragment page = (UnnormalReportFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The vehicle is asked for 100 ms after the page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final TextView plate = (TextView) page.getView().findViewById(R.id.tv_car_plate);
        Answers.waitFor(() -> plate.getText().toString().contains("浙A14001"));
        return page;
    }

    /** The phone's position fix with its address. */
    private static void locate() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setAddress("杭州市西湖区文三路");
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(true, fix);
        }
    }

    /** Taps 原因 and the given row of the offered reasons. */
    private static void chooseReason(final UnnormalReportFragment page, int position) throws Exception {
        page.getView().findViewById(R.id.sct_reason).performClick();
        final ReasonListFragment[] list = new ReasonListFragment[1];
        Answers.waitFor(() -> (list[0] = (ReasonListFragment) page.getFragmentManager()
                .findFragmentByTag("ReasonListFragment")) != null && list[0].isResumed());
        row((RecyclerView) list[0].getView().findViewById(R.id.rv_list), position).performClick();
        Answers.waitFor(() -> page.isResumed());
    }

    @Test
    public void aRoadExceptionIsReportedWithItsPhoto() throws Exception {
        FragmentActivity activity = tile().get();
        UnnormalReportFragment page = open(activity);
        assertEquals("mtop.milavan.tms.trans.driver.getvehicledetail", MtopBackend.lastRequest().getApiName());
        locate();
        chooseReason(page, 1);
        // Back from the reasons, the loaded page shows no 点击重试.
        assertFalse(page.getView().findViewById(R.id.layout_empty_message).isShown());
        Camera.takePhoto(page);
        ((EditText) page.getView().findViewById(R.id.et_remark)).setText("高架封路");
        page.getView().findViewById(R.id.b_confirm).performClick();

        Answers.waitFor(() -> "mtop.milavan.tms.trans.driver.unnormalreport".equals(MtopBackend.lastRequest().getApiName()));
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("SC1401", sent.get("scheduleCode"));
        assertEquals("浙A14001", sent.get("license"));
        assertEquals("driver1401", sent.get("driverId"));
        assertEquals("102", sent.get("exceptionCauseCode"));
        assertEquals("道路拥堵", sent.get("exceptionCauseText"));
        assertEquals("高架封路", sent.get("remark"));
        assertEquals("杭州市西湖区文三路", sent.get("locationDetail"));
        // The photo's name in the store, under the schedule.
        String stored = sent.get("imageUrl");
        assertTrue(stored, stored.startsWith("SC1401/"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/ZPB/" + stored).isFile());
        assertTrue(activity.isFinishing());
        // Taken: nothing stays queued.
        Answers.waitFor(() -> queued() == null);
    }

    @Test
    public void aReportWantsThePlaceAReasonAndAPhoto() throws Exception {
        FragmentActivity activity = tile().get();
        UnnormalReportFragment page = open(activity);
        View submit = page.getView().findViewById(R.id.b_confirm);
        submit.performClick();
        assertEquals(text(R.string.unnormal_report_error_location), ShadowToast.getTextOfLatestToast());
        // No fix: the page offers to locate again.
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(false, null);
        }
        TextView place = (TextView) page.getView().findViewById(R.id.tv_current_addr);
        assertEquals(text(R.string.unnormal_report_locate_fail), place.getText().toString());
        View relocate = page.getView().findViewById(R.id.tv_relocation);
        assertEquals(View.VISIBLE, relocate.getVisibility());
        relocate.performClick();
        locate();
        assertEquals("杭州市西湖区文三路", place.getText().toString());
        submit.performClick();
        assertEquals(text(R.string.please_select_reason), ShadowToast.getTextOfLatestToast());
        chooseReason(page, 0);
        submit.performClick();
        assertEquals(text(R.string.upload_image_less_than_one), ShadowToast.getTextOfLatestToast());
        // Nothing was reported; the page stays with what was put in.
        assertEquals("mtop.milavan.tms.trans.driver.getcauselist", MtopBackend.lastRequest().getApiName());
        assertFalse(activity.isFinishing());
    }

    /** The queued report of the schedule, or null. */
    private static UnnormalReportTask queued() {
        for (ITask task : TaskManager.instance().allTasks()) {
            if (task instanceof UnnormalReportTask) {
                return (UnnormalReportTask) task;
            }
        }
        return null;
    }

    @Test
    public void aRefusedReportWaitsInTheHistoryAndIsSentAgain() throws Exception {
        answers().put("mtop.milavan.tms.trans.driver.unnormalreport",
                "{\"ret\":[\"FAIL_BIZ_SCHEDULE_CLOSED::调度单已关闭\"],\"data\":{}}");
        UnnormalReportFragment page = open(tile().get());
        locate();
        chooseReason(page, 0);
        Camera.takePhoto(page);
        page.getView().findViewById(R.id.b_confirm).performClick();
        Answers.waitFor(() -> queued() != null && queued().getTaskStatus() == TaskStatus.STOP
                && "mtop.milavan.tms.trans.driver.unnormalreport".equals(MtopBackend.lastRequest().getApiName()));
        final String stored = MtopBackend.lastRequest().dataParams.get("imageUrl");

        // The tile again, and its history: the queued report, to be sent again, then the backend's.
        history = tile();
        final UnnormalReportFragment again = open(history.get());
        RecyclerView rows = openHistory(again);
        final RecyclerView both = rows;
        Answers.waitFor(() -> both.getAdapter().getItemCount() == 2);
        View mine = row(rows, 0);
        assertEquals("车辆故障", ((TextView) mine.findViewById(R.id.tv_reason)).getText().toString());
        TextView resubmit = (TextView) mine.findViewById(R.id.tv_resubmit);
        assertEquals(text(R.string.unnormal_report_resubmit), resubmit.getText().toString());

        // Sent again, now taken, with the photo stored the first time.
        answers().put("mtop.milavan.tms.trans.driver.unnormalreport", "{\"result\": true}");
        resubmit.performClick();
        Answers.waitFor(() -> queued() == null);
        assertEquals("mtop.milavan.tms.trans.driver.unnormalreport", MtopBackend.lastRequest().getApiName());
        assertEquals(stored, MtopBackend.lastRequest().dataParams.get("imageUrl"));

        // With nothing queued the history asks the backend for its reports; one opens in its detail.
        history.get().getSupportFragmentManager().popBackStackImmediate();
        rows = openHistory(again);
        Answers.waitFor(() -> "mtop.milavan.tms.trans.driver.getexceptionlist".equals(MtopBackend.lastRequest().getApiName()));
        final RecyclerView backend = rows;
        Answers.waitFor(() -> backend.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        final UnnormalDetailFragment[] detail = new UnnormalDetailFragment[1];
        Answers.waitFor(() -> (detail[0] = (UnnormalDetailFragment) again.getFragmentManager()
                .findFragmentByTag("UnnormalDetailFragment")) != null && detail[0].isResumed());
        assertEquals("车辆故障", ((TextView) detail[0].getView().findViewById(R.id.tv_reason_detail)).getText().toString());
        assertEquals("左后轮爆胎", ((TextView) detail[0].getView().findViewById(R.id.tv_remark_content)).getText().toString());
    }

    /** Taps 历史 on the report page; the history's list once it has had time to ask for the backend's reports. */
    private static RecyclerView openHistory(UnnormalReportFragment page) throws Exception {
        page.getView().findViewById(R.id.search_head_right).performClick();
        final UnnormalListFragment[] list = new UnnormalListFragment[1];
        Answers.waitFor(() -> (list[0] = (UnnormalListFragment) page.getFragmentManager()
                .findFragmentByTag("UnnormalListFragment")) != null && list[0].isResumed());
        // It asks 300 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (RecyclerView) list[0].getView().findViewById(R.id.rv_list);
    }

}
