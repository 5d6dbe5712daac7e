/*
 * Robolectric test of the SMS package purchase page. SmsScreens opens the page, and the test waits
 * for two packages and the buy button. It then presses buy three times: with no package picked,
 * with the second package while the wallet answers unpaid, and after PayTask is told to answer
 * with a paying status. setUp signs in before each test, and tearDown resets PayTask so the unpaid
 * default holds for later tests.
 */
package com.milavan.android.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSBuyPackagesFragment;
import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import mtopsdk.stub.MtopBackend;

/** Buying an SMS package goes through the wallet, which answers unpaid unless told otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSBuyPackagesTest {

    @Before
    public void setUp() {
        SmsScreens.signIn();
    }

    @After
    public void tearDown() {
        // Null clears the answer this test set, so the next test's wallet is back to unpaid.
        PayTask.setAnswerForTest(null);
    }

    @Test
    public void aPaidPackageLeadsToTheTemplatesAndAnUnpaidOneDoesNot() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_BUY_PACKAGE);
        final RecyclerView packages = (RecyclerView) activity.findViewById(R.id.rv_sms_packages);
        final View buy = activity.findViewById(R.id.b_buy_package);
        // The notes need no accepting, so the buy button shows once they have come.
        SmsScreens.await(() -> packages.getAdapter().getItemCount() == 2 && buy.getVisibility() == View.VISIBLE
                && ((TextView) SmsScreens.top(activity).getView().findViewById(R.id.tv_title)).getText().toString().equals("20条"));

        // No package is picked yet, so the click ends in the pick-a-package toast, which is
        // checked at once.
        buy.performClick();
        assertEquals("请选择短信包", ShadowToast.getTextOfLatestToast());

        SmsScreens.await(() -> packages.findViewHolderForAdapterPosition(1) != null);
        // Picks the second row; the purchase request below carries its id, 2.
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        buy.performClick();
        // The unpaid answer ends in the retry toast while the purchase page stays on top.
        SmsScreens.await(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.wireless.smspkgdetls.buysmspkg", MtopBackend.lastRequest().getApiName());
        assertEquals("2", MtopBackend.lastRequest().dataParams.get("smsPackageId"));
        assertTrue(SmsScreens.top(activity) instanceof SMSBuyPackagesFragment);

        // From here PayTask gives this answer, which the page takes as paid: it shows the success
        // toast and moves on to the template picker.
        PayTask.setAnswerForTest(Collections.singletonMap("resultStatus", "9000"));
        buy.performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSelectTemplateFragment);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
