/*
 * Checks DeliveryManager on a Robolectric Activity. saveDeliveryData keeps a send list under 1 in
 * SendDataManager. getDeliveryData answers JsResults with a JSON string holding the waybills named
 * in a comma list. openSMS starts the SMS template page for one waybill. tearDown empties instance
 * 1 and its raw send result, so the second test finds nothing kept.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.android.weex.module.JsResults;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The send list hands its waybills to DeliveryManager, reads chosen ones back in the order
 * asked, and opens the SMS template page for one of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXDeliveryManagerModuleTest {

    /**
     * Two waybills with different receiver mobiles and supplier codes; the receivers map checked
     * below is keyed by mobile.
     */
    private static final String SEND_LIST = "[{\"waybillNo\":\"A1\",\"receiverMobile\":\"13800000001\",\"supplierCode\":\"CP_A\"},"
            + "{\"waybillNo\":\"B2\",\"receiverMobile\":\"13800000002\",\"supplierCode\":\"CP_B\"}]";

    private Activity page;
    private WXDeliveryManagerModule delivery;
    private final JsResults js = new JsResults();

    @Before
    public void setUp() throws Exception {
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        delivery = ZpbWeex.module("DeliveryManager", page);
    }

    @After
    public void tearDown() {
        SendDataManager.getInstance(1).setRawSendResult(null);
        SendDataManager.getInstance(1).clear();
    }

    @Test
    public void theKeptWaybillsComeBackAsAskedAndOneOpensTheSmsTemplates() {
        delivery.saveDeliveryData(JSON.parseArray(SEND_LIST), 1);
        // The asked list is B2,X9,A1. X9 is not in the saved list and is dropped, so two entries
        // remain. They come back in the asked order, B2 before A1, rather than the saved order A1,
        // B2.
        delivery.getDeliveryData(1, "B2,X9,A1", js);
        delivery.openSMS("B2", 1);

        JSONArray chosen = JSON.parseArray((String) js.get(0));
        assertEquals(2, chosen.size());
        assertEquals("B2", chosen.getJSONObject(0).getString("waybillNo"));
        assertEquals("A1", chosen.getJSONObject(1).getString("waybillNo"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertTrue(sms.getData().toString().startsWith("tms://sms"));
        HashMap<?, ?> receivers = (HashMap<?, ?>) sms.getSerializableExtra("key_receivers");
        assertEquals("B2", ((com.milavan.android.sms.model.bill.BillItem) ((List<?>) receivers.get("13800000002")).get(0)).getBillNO());
    }

    @Test
    public void nothingKeptAnswersAnEmptyListAndOpensNothing() {
        // With nothing saved, the answer is the literal string "[]", and openSMS for an unknown
        // waybill starts no activity.
        delivery.getDeliveryData(1, "A1", js);
        delivery.openSMS("A1", 1);

        assertEquals("[]", js.get(0));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
