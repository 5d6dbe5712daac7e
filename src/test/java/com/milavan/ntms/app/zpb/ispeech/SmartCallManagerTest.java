package com.milavan.ntms.app.zpb.ispeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.stub.MtopBackend;

/**
 * Smart calls: once the switch (scall.gatedswitch) is on, a group call is placed for the
 * receivers (scall.call), the day's results come back per phone, newest first, and a result
 * belongs to a row only when it was made for the row's first waybill; receivers over their call
 * frequency are marked. With the switch off nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartCallManagerTest {

    private final List<Object> mAnswers = new ArrayList<>();

    @Before
    public void setUp() {
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
        SmartCallManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        // Later pages load their lists without smart calls.
        SmartCallManager.getInstance().reset();
    }

    private static WayItemGroup group(String mobile, String waybillNo) {
        WayItemGroup group = new WayItemGroup().setName("张三").setPhone(mobile, null);
        WayBillItem item = new WayBillItem();
        item.setWaybillNo(waybillNo);
        group.addItem(item);
        return group;
    }

    private void await(final int answers) throws Exception {
        Answers.waitFor(() -> mAnswers.size() >= answers);
        assertEquals(answers, mAnswers.size());
    }

    private final SmartCallManager.SmartCallBack<Object> mCallBack = new SmartCallManager.SmartCallBack<Object>() {
        @Override
        public void onSmartCallBack(Object data) {
            mAnswers.add(data);
        }
    };

    private void switchOn() throws Exception {
        SmartCallConfig.refreshGatedStrategy();
        Answers.waitFor(SmartCallConfig::isSmartCallEnable);
    }

    @Test
    public void aGroupCallIsPlacedAndItsResultsBelongToTheRowsOfTheirWaybill() throws Exception {
        switchOn();
        WayItemGroup called = group("13800000001", "9001000000001");
        SmartCallManager.getInstance().smartCall(RuntimeEnvironment.getApplication(), Arrays.asList(called), mCallBack);
        await(1);
        assertEquals("mtop.milavan.tms.wireless.facade.scall.call", MtopBackend.lastRequest().getApiName());
        assertTrue(MtopBackend.lastRequest().dataParams.get("billGroup").contains("9001000000001"));
        assertEquals(Arrays.asList("13800000001"), mAnswers.get(0));

        SmartCallManager.getInstance().queryCallResult(mCallBack);
        await(2);
        // The newest result of the phone was made for this row's waybill and was answered.
        assertTrue(SmartCallManager.getInstance().isCallResultConnected(called));
        assertEquals("放门口", SmartCallManager.getInstance().getSmartCallRecentResult(called).displayIntent);
        // Another row of the same phone does not take that result.
        assertNull(SmartCallManager.getInstance().getSmartCallRecentResult(group("13800000001", "9001000000009")));
    }

    @Test
    public void callFrequencyAndTheSwitch() throws Exception {
        SmartCallManager.getInstance().querySmartCallLimit(Arrays.asList("13800000001"), mCallBack);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue("switch off: nothing asked", mAnswers.isEmpty());

        switchOn();
        SmartCallManager.getInstance().querySmartCallLimit(Arrays.asList("13800000001", "13800000002"), mCallBack);
        await(1);
        assertNotNull(mAnswers.get(0));
        assertFalse(SmartCallManager.getInstance().isOverLimits("13800000001"));
        assertTrue(SmartCallManager.getInstance().isOverLimits("13800000002"));
        assertFalse(SmartCallManager.getInstance().isOverLimits("13800000003"));
    }
}
