/*
 * Checks PDA scanning on the load task's scan page. setUp turns the PDA setting on and serves a
 * load task with two waybills, W1 and W2. The base class's helpers then open the load task and tap
 * its scan button. scan() types a code into the manual field and fires the DONE editor action. The
 * same centre label shows the remaining count, then the success or not-on-task message, then the
 * count again once the message has timed out, so every check reads that one TextView.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZybPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import mtopsdk.stub.MtopBackend;

/**
 * From the load task's 扫码装车 the driver's PDA scans a parcel of the task: it is loaded and
 * the count of parcels still to load drops; a code not on the task loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadTruckScanFragmentTest extends ZybPageTest {

    @Before
    public void setUp() throws Exception {
        // Preferences are initialised with the Robolectric application before the PDA setting is
        // saved.
        SPUtils.instance().init(RuntimeEnvironment.getApplication());
        // Turned on here and off again in tearDown, so later tests don't start in PDA mode.
        AppConfig.savePDASetting(true);
        // One order with two waybills, both at status 300, so the scan page starts with a count of
        // 2.
        answers().put("mtop.milavan.tms.trans.retail.queryloadtask",
                "{\"result\": [{\"shipperName\": \"杭州仓配中心\", \"scheduleCenterCode\": \"SC01\","
                        + " \"loadOrderCode\": \"LO1001\", \"loadOrderStatus\": 200, \"toList\": [{\"toCode\": \"S01\","
                        + " \"toName\": \"文三路便利店\", \"orderList\": [{\"orderCode\": \"O1\", \"orderSubType\": 1,"
                        + " \"orderStatus\": 300, \"waybillList\": [{\"waybillCode\": \"W1\", \"waybillStatus\": 300},"
                        + " {\"waybillCode\": \"W2\", \"waybillStatus\": 300}]}]}]}]}");
    }

    @After
    public void tearDown() {
        AppConfig.savePDASetting(false);
    }

    /**
     * Setting the text and calling onEditorAction with IME_ACTION_DONE runs the field's
     * editor-action listener, as pressing done on the keyboard would.
     */
    private static void scan(LoadTruckScanFragment page, String code) {
        EditText field = (EditText) page.getView().findViewById(R.id.fragment_manual_input_id);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aScannedParcelOfTheTaskIsLoaded() throws Exception {
        final FragmentActivity activity = host();
        openLoadTaskAndTapScan(activity);

        final LoadTruckScanFragment[] page = new LoadTruckScanFragment[1];
        Answers.waitFor(() -> (page[0] = (LoadTruckScanFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LoadTruckScanFragment")) != null && page[0].isResumed());
        final TextView toLoad = (TextView) page[0].getView().findViewById(R.id.tv_scan_center_top);
        assertEquals("2", toLoad.getText().toString());

        scan(page[0], "W1");
        final String loaded = page[0].getString(R.string.common_scan_success);
        // The label shows the success string first; the remaining count only comes back after the
        // timer.
        Answers.waitFor(() -> loaded.equals(toLoad.getText().toString()));
        assertEquals("mtop.milavan.tms.trans.retail.doload", MtopBackend.lastRequest().getApiName());
        assertEquals("W1", MtopBackend.lastRequest().dataParams.get("orderCode"));
        // doload carries the scanned code as orderCode, together with the task's loadOrderCode
        // LO1001.
        assertEquals("LO1001", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
        // The success shows for two seconds, then the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The two waybills less the loaded W1 leave 1.
        assertEquals("1", toLoad.getText().toString());

        // Not a parcel of this task: the backend takes it, the page tells it is not on the task.
        scan(page[0], "W9");
        // W9 is not among the task's waybills. The doload request is still sent with it, and the
        // label then shows this text instead of a count.
        final String notOnTask = page[0].getString(R.string.truck_load_waybill_notexist);
        Answers.waitFor(() -> notOnTask.equals(toLoad.getText().toString()));
        assertEquals("W9", MtopBackend.lastRequest().dataParams.get("orderCode"));
    }
}
