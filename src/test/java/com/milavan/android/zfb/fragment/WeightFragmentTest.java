/*
 * Checks that a weigh scan is sent only once the scale has reported a weight. The first scan
 * happens with no reading, and the last captured request must be the same object as before. scale
 * then hands the page a frame through the scale object's own Handler, as its reading thread would.
 * The next scan is sent as a WEIGHTING operation with checkPackageWeight 1250, the frame's 1.250
 * kg in grams. scale is public static so the cross-border test can feed its page the same way.
 */
package com.milavan.android.zfb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The weigh tile sends a scanned parcel with the weight the Bluetooth scale last read, in
 * grams; without a reading nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeightFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("weight");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void parcelIsSentWithTheScalesWeight() throws Exception {
        WeightFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_RECEIVE_WEIGHT));

        // Kept for an identity check: if the scan had sent anything, lastRequest would be a
        // different object.
        MtopRequest before = MtopBackend.lastRequest();
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB5000");
        assertSame(before, MtopBackend.lastRequest());

        // The scale's frame: "ST,GS," then the weight and its unit.
        scale(page, "mBl_Scale", "ST,GS,  1.250kg\r\n");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB5001");

        assertEquals("mtop.milavan.dms.practice.dooperate", MtopBackend.lastRequest().getApiName());
        JSONObject operation = new JSONObject(new JSONObject(MtopBackend.lastRequest().getData()).getString("data"));
        assertEquals("WB5001", operation.getString("barcode"));
        assertEquals("WEIGHTING", operation.getString("operateAction"));
        // compareTo ignores scale, so 1250, 1250.0 and 1250.00 all pass here, whereas
        // BigDecimal.equals would reject them.
        assertEquals(0, new BigDecimal("1250").compareTo(new BigDecimal(operation.getString("checkPackageWeight"))));
    }

    /**
     * What the scale's reading thread hands the page (its scale in the field named): the frame's
     * bytes under "weight".
     */
    public static void scale(Object page, String field, String frame) throws Exception {
        // getDeclaredField finds only fields declared in the page's own class, so the named scale
        // field must not be an inherited one.
        Field scaleField = page.getClass().getDeclaredField(field);
        scaleField.setAccessible(true);
        Object scale = scaleField.get(page);
        Field handlerField = scale.getClass().getDeclaredField("mHandler");
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(scale);
        // The message is obtained from this handler, so the handler is its target.
        Message message = handler.obtainMessage(1);
        Bundle data = new Bundle();
        // US-ASCII turns each character of the frame into one byte.
        data.putByteArray("weight", frame.getBytes(StandardCharsets.US_ASCII));
        message.setData(data);
        handler.sendMessage(message);
        // sendMessage only queues the message; idling makes it handled before the caller scans.
        ZfbPages.idle();
    }
}
