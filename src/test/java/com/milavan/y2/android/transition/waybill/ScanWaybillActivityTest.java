package com.milavan.y2.android.transition.waybill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.batch.ScanBatchActivity;
import com.milavan.y2.android.transition.data.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * At the handover the worker types a waybill; the backend names its schedule centre and the
 * batch scan opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanWaybillActivityTest {

    @Before
    public void setUp() {
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DataManager.getInstance().clearWaybill();
    }

    @Test
    public void aTypedWaybillOpensTheBatchScan() throws Exception {
        final ScanWaybillActivity activity = Robolectric.buildActivity(ScanWaybillActivity.class).setup().get();
        activity.onToolBarRightClick();
        final InputWaybillFragment[] input = new InputWaybillFragment[1];
        Answers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InputWaybillFragment
                && (input[0] = (InputWaybillFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).isResumed());
        ((EditText) input[0].getView().findViewById(R.id.input_waybill)).setText(" WB2001 ");
        input[0].getView().findViewById(R.id.btn_confirm).performClick();

        final Intent[] next = new Intent[1];
        Answers.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ScanBatchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("mtop.milavan.tms.trans.handover.doScanLoadOrder", MtopBackend.lastRequest().getApiName());
        assertEquals("WB2001", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
        assertEquals("SC-7", DataManager.getInstance().getScheduleCenterId());
    }
}
