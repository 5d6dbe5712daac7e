package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.activity.UmbraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import mtopsdk.stub.MtopBackend;

/**
 * Z16: collecting a payment face to face. The page asks fund.getPayLink for the waybills, shows the
 * pay code with the supplier and the number of unpaid waybills, and asks fund.queryPayOrderStatus;
 * while the answer is unpaid the page stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class F2fAlipayFragmentTest {

    @Before
    public void setUp() {
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePayCodeIsShownAndAnUnpaidOrderKeepsThePageWaiting() throws Exception {
        ActivityController<UmbraActivity> controller = Robolectric.buildActivity(UmbraActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        UmbraActivity activity = controller.setup().get();

        WayBillItem item = new WayBillItem();
        item.setWaybillNo("9001000000001");
        ArrayList<WayBillItem> items = new ArrayList<>();
        items.add(item);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, F2fAlipayFragment.newInstance(items)).commitNow();

        TextView unpaid = (TextView) activity.findViewById(R.id.tv_unpaid_count);
        long end = System.currentTimeMillis() + 10000;
        while (unpaid.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("本次支付共1单", unpaid.getText().toString());
        assertEquals("天猫", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ImageView code = (ImageView) activity.findViewById(R.id.iv_qrcode);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

        // The status poll starts at once; its unpaid answer changes nothing.
        end = System.currentTimeMillis() + 10000;
        while (!"mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus".equals(MtopBackend.lastRequest().getApiName())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus", MtopBackend.lastRequest().getApiName());
        assertTrue(String.valueOf(MtopBackend.lastRequest().dataParams.get("upPackageIds")).contains("9001000000001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本次支付共1单", unpaid.getText().toString());
        for (android.support.v4.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertTrue("no success dialog while unpaid", !(shown instanceof PaySuccessDialogFragment));
        }
    }
}
