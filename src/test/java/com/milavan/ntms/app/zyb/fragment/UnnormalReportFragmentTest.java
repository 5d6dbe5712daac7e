package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.upload.dss.DssUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * T14: on the exception tile the driver's vehicle shows; he picks a reason, takes a photo and
 * writes a remark; the photo goes to the object store and the report reaches the backend with
 * the vehicle's schedule, the reason, the place and the stored photo's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnnormalReportFragmentTest extends ZybPageTest {

    private boolean granted;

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
        ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION.setValid(granted);
        UserManager.clear(false);
        ReasonCache.clearReason();
    }

    /** The exception page opened from its tile, its vehicle shown. */
    private static UnnormalReportFragment open(FragmentActivity activity) throws Exception {
        final UnnormalReportFragment page = new UnnormalReportFragment();
        Bundle tile = new Bundle();
        tile.putParcelable(PermissionFragment.KEY_PERMISSION, ZYBRouterManager.PAGE_ZYB_DELIVERY_EXCEPTION);
        page.setArguments(tile);
        // As the tile shows it: over the home, on the back stack.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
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
    private static void chooseReason(final UnnormalReportFragment page, int row) throws Exception {
        page.getView().findViewById(R.id.sct_reason).performClick();
        final ReasonListFragment[] list = new ReasonListFragment[1];
        Answers.waitFor(() -> (list[0] = (ReasonListFragment) page.getFragmentManager()
                .findFragmentByTag("ReasonListFragment")) != null && list[0].isResumed());
        RecyclerView rows = (RecyclerView) list[0].getView().findViewById(R.id.rv_list);
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(row));
        rows.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();
        Answers.waitFor(() -> page.isResumed());
    }

    @Test
    public void aRoadExceptionIsReportedWithItsPhoto() throws Exception {
        FragmentActivity activity = host();
        UnnormalReportFragment page = open(activity);
        assertEquals("mtop.milavan.tms.trans.driver.getvehicledetail", MtopBackend.lastRequest().getApiName());
        locate();
        chooseReason(page, 1);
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
    }
}
