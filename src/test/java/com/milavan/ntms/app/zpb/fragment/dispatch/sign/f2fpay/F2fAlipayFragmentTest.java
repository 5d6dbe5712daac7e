/*
 * Tests the face-to-face payment page from the call on a Weex page down to the result sent back to
 * it. PicSelectorModule.openAliPayPage starts an activity for a result, and the test builds that
 * activity from the captured intent. The test waits, by idling the main looper and sleeping in
 * real time, for the pay link answer and then for the first status poll, and checks that an unpaid
 * answer changes nothing on the page. It then answers paySuccess, advances the clock until the
 * success dialog shows, and confirms it. Last, it hands the finished page's result back to the
 * Weex page's activity, which brings the single true value into the JsResults callback.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.weex.module.JsResults;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.wxmodule.PicSelectorModule;
import com.milavan.ntms.app.zpb.wxmodule.ShellActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

import mtopsdk.stub.MtopBackend;

/**
 * Collecting a payment face to face, on the page a Weex page opens through PicSelector.
 * The page asks fund.getPayLink for the waybills, shows the pay code with the supplier and the
 * number of unpaid waybills, and asks fund.queryPayOrderStatus; while the answer is unpaid the page
 * stays as it is. Once it is paid, 确认签收 closes the page and the Weex page is told.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class F2fAlipayFragmentTest {

    /**
     * Gives the Answers of each test a directory of its own; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the answers a test set, so the next test starts from the defaults again.
        Answers.clear();
    }

    @Test
    public void thePayCodeIsShownAndAPaidOrderIsToldToTheWeexPage() throws Exception {
        Answers answers = new Answers(folder.getRoot());
        // A Weex page opens the pay page for its waybills through PicSelector's openAliPayPage.
        FragmentActivity weexPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PicSelectorModule module = new PicSelectorModule();
        // The module starts the pay page from weexPage, so the next activity started for a result
        // can be read from weexPage's shadow.
        module.mWXSDKInstance = new WXSDKInstance(weexPage);
        WayBillItem item = new WayBillItem();
        item.setWaybillNo("9001000000001");
        ArrayList<WayBillItem> items = new ArrayList<>();
        items.add(item);
        JsResults told = new JsResults();
        module.openAliPayPage(items, told);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(weexPage).getNextStartedActivityForResult().intent;
        // The intent resolves to ShellActivity, which the test then builds with that same intent.
        assertEquals(ShellActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class, opened).setup().get();

        TextView unpaid = (TextView) activity.findViewById(R.id.tv_unpaid_count);
        long end = System.currentTimeMillis() + 10000;
        // The pay link answer does not show up on one idle: the loop idles and sleeps for 20 ms
        // until the unpaid count has text or ten seconds of real time pass.
        while (unpaid.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("本次支付共1单", unpaid.getText().toString());
        // The title shows the supplier named by the pay link answer.
        assertEquals("天猫", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ImageView code = (ImageView) activity.findViewById(R.id.iv_qrcode);
        // The pay code is drawn as a bitmap made on the device, not loaded from a resource id.
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

        // The status poll starts at once; its unpaid answer changes nothing.
        end = System.currentTimeMillis() + 10000;
        // Waits the same way until the last request is the status poll, which starts as soon as
        // the code is shown.
        while (!"mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus".equals(MtopBackend.lastRequest().getApiName())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus", MtopBackend.lastRequest().getApiName());
        // The poll names the waybills by upPackageIds, which must include the one waybill number.
        assertTrue(String.valueOf(MtopBackend.lastRequest().dataParams.get("upPackageIds")).contains("9001000000001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本次支付共1单", unpaid.getText().toString());
        // While the status is unpaid, no success dialog may be among the page's fragments.
        for (android.support.v4.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertTrue("no success dialog while unpaid", !(shown instanceof PaySuccessDialogFragment));
        }

        // The customer pays: the next poll says so, and 确认签收 closes the page.
        answers.put("mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus",
                "{\"data\": {\"payResults\": [{\"upPackageId\": \"9001000000001\", \"status\": \"paySuccess\"}]}}");
        // A one-element array, so the lambda can hand out the dialog it found.
        final PaySuccessDialogFragment[] paid = new PaySuccessDialogFragment[1];
        // Each pass advances the main looper by 100 ms, so a poll every two seconds is reached
        // after about twenty passes; the dialog counts only once its Dialog exists.
        Answers.waitFor(() -> {
            // The poll comes every two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (paid[0] = (PaySuccessDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("")) != null && paid[0].getDialog() != null;
        });
        paid[0].getDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity page = shadowOf(activity);
        // Robolectric does not deliver results between activities by itself, so the finished
        // page's code and data are passed to weexPage here; that brings one true into the
        // callback.
        shadowOf(weexPage).receiveResult(opened, page.getResultCode(), page.getResultIntent());
        assertEquals(1, told.all.size());
        assertEquals(true, told.get(0));
    }
}
