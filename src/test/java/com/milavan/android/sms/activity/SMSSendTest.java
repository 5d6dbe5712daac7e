/*
 * Robolectric tests of the SMS send page: reaching it with receivers handed over by the Weex
 * navigator module's sendSmsBatch, adding a typed number, and sending after the confirm dialog.
 * The Weex tests set up Router and register a plain Activity with AppLifecycleManager as the page
 * on top. They then call sendSmsBatch with one JSON receiver and build SMSActivity from the intent
 * that activity started; tearDown unregisters it. Messages are sent only after OK on the
 * MessageDialogFragment, and MtopBackend.lastRequest shows what was sent. The helpers open the
 * send page from the picker and find the confirm dialog.
 */
package com.milavan.android.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSCreateTemplateFragment;
import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;
import com.milavan.android.sms.fragment.SMSSendFragment;
import com.milavan.android.weex.module.TMSWeexNavigatorModule;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * After a template is picked, typed receivers get the group message once it is confirmed.
 * A Weex page's navigator opens it by route with its receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSSendTest {

    /**
     * The activity a Weex test registers with AppLifecycleManager, kept so tearDown can remove it.
     */
    private Activity mWeexPage;

    @Before
    public void setUp() {
        SmsScreens.signIn();
    }

    @After
    public void tearDown() {
        AppLifecycleManager.getInstance().removeActivity(mWeexPage);
    }

    @Test
    public void theWeexNavigatorsReceiversAreTakenToTheSendPage() throws Exception {
        // Router is set up with the test application before the navigator module is asked to
        // route.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        // The Weex page's activity is on top: the route starts from it.
        mWeexPage = Robolectric.buildActivity(Activity.class).setup().get();
        AppLifecycleManager.getInstance().addActivity(mWeexPage);
        // One receiver in a JSON array: waybill WB1 with phone 13800000001.
        new TMSWeexNavigatorModule().sendSmsBatch("[{\"billNO\":\"WB1\",\"phoneNO\":\"13800000001\",\"name\":\"张三\"}]", null, null);
        // The route ends in an intent started from the registered activity; SMSActivity is built
        // from that intent, so it carries the receiver.
        final SMSActivity activity = Robolectric.buildActivity(SMSActivity.class, shadowOf(mWeexPage).getNextStartedActivity()).setup().get();

        final RecyclerView templates = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        SmsScreens.await(() -> templates.findViewHolderForAdapterPosition(0) != null);
        // Picks the first template before asking for receivers.
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.b_select_recipients).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSendFragment);
        TextView count = (TextView) SmsScreens.top(activity).getView().findViewById(R.id.tv_sms_addressee_count);
        // One waybill counted: the routed receiver arrived.
        assertEquals(activity.getString(R.string.sms_waybill_count, 1), count.getText().toString());
    }

    @Test
    public void aTypedNumberIsAddedAndTheMessageSentAfterConfirming() throws Exception {
        final SMSActivity activity = SmsScreens.openSendPage();

        View page = SmsScreens.top(activity).getView();
        // No receivers yet, so sending is refused with the no-receiver toast.
        page.findViewById(R.id.b_send_sms).performClick();
        assertEquals(activity.getString(R.string.sms_send_no_receiver), ShadowToast.getTextOfLatestToast());

        // A wrong number is not taken; the eleventh digit of a good one adds it at once.
        EditText phone = (EditText) page.findViewById(R.id.input_phone);
        // Eleven digits but rejected: the text stays in the field and nothing is added.
        phone.setText("12345678901");
        assertEquals("12345678901", phone.getText().toString());
        phone.setText("13800000001");
        // The good number is taken at once: the field is emptied and the count becomes 1.
        assertEquals("", phone.getText().toString());
        TextView count = (TextView) page.findViewById(R.id.tv_sms_addressee_count);
        assertEquals(activity.getString(R.string.sms_waybill_count, 1), count.getText().toString());

        page.findViewById(R.id.b_send_sms).performClick();
        // A one-element array, because the lambda below cannot assign a local variable; it holds
        // the dialog the wait found.
        final MessageDialogFragment[] confirm = new MessageDialogFragment[1];
        SmsScreens.await(() -> (confirm[0] = confirmDialog(activity)) != null && confirm[0].getDialog() != null);
        // Nothing is sent before OK: the last request, if there is one, is not the send.
        assertTrue(MtopBackend.lastRequest() == null
                || !"mtop.milavan.tms.wireless.smssendops.sendmessage".equals(MtopBackend.lastRequest().getApiName()));
        confirm[0].getDialog().findViewById(R.id.tv_ok).performClick();

        // The main looper is held while the request goes out, so nothing else is asked meanwhile.
        long end = System.currentTimeMillis() + 20000;
        // Polls by the wall clock, up to 20 s in 10 ms sleeps, instead of using SmsScreens.await.
        while (MtopBackend.lastRequest() == null
                || !"mtop.milavan.tms.wireless.smssendops.sendmessage".equals(MtopBackend.lastRequest().getApiName())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the message was never sent");
            }
            Thread.sleep(10);
        }
        // The send carries template 11 and the typed number inside receiverMessages.
        assertEquals("11", MtopBackend.lastRequest().dataParams.get("templateId"));
        assertTrue(MtopBackend.lastRequest().dataParams.get("receiverMessages").contains("13800000001"));

        // After a successful send the picker is back on top.
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSelectTemplateFragment);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeexNavigatorsReceiversAreNotOfferedAgainOnceSent() throws Exception {
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        mWeexPage = Robolectric.buildActivity(Activity.class).setup().get();
        AppLifecycleManager.getInstance().addActivity(mWeexPage);
        new TMSWeexNavigatorModule().sendSmsBatch("[{\"billNO\":\"WB1\",\"phoneNO\":\"13800000001\",\"name\":\"张三\"}]", null, null);
        final SMSActivity activity = Robolectric.buildActivity(SMSActivity.class, shadowOf(mWeexPage).getNextStartedActivity()).setup().get();
        // Picks a template on this first pass.
        TextView count = openSendPageFromTheTemplates(activity, true);
        assertEquals(activity.getString(R.string.sms_waybill_count, 1), count.getText().toString());

        SmsScreens.top(activity).getView().findViewById(R.id.b_send_sms).performClick();
        final MessageDialogFragment[] confirm = new MessageDialogFragment[1];
        SmsScreens.await(() -> (confirm[0] = confirmDialog(activity)) != null && confirm[0].getDialog() != null);
        confirm[0].getDialog().findViewById(R.id.tv_ok).performClick();
        // Waits for both the picker and its view, since the next step finds a button in that view.
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSelectTemplateFragment
                && SmsScreens.top(activity).getView() != null);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // A look at the template making and back: the next message (the template stays picked)
        // starts with no receivers.
        SmsScreens.top(activity).getView().findViewById(R.id.b_add_template).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSCreateTemplateFragment);
        activity.onBackPressed();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSelectTemplateFragment
                && SmsScreens.top(activity).getView() != null);
        // No pick this time: the earlier template is still selected.
        count = openSendPageFromTheTemplates(activity, false);
        // Zero waybills: the Weex receivers were dropped after the send.
        assertEquals(activity.getString(R.string.sms_waybill_count, 0), count.getText().toString());
    }

    private static TextView openSendPageFromTheTemplates(final SMSActivity activity, boolean pick) throws Exception {
        final RecyclerView templates = (RecyclerView) SmsScreens.top(activity).getView().findViewById(R.id.rv_sms_template);
        SmsScreens.await(() -> templates.findViewHolderForAdapterPosition(0) != null);
        // With pick false the first row is only waited for, not clicked.
        if (pick) {
            templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        SmsScreens.top(activity).getView().findViewById(R.id.b_select_recipients).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSendFragment);
        return (TextView) SmsScreens.top(activity).getView().findViewById(R.id.tv_sms_addressee_count);
    }

    private static MessageDialogFragment confirmDialog(SMSActivity activity) {
        // Searches the activity's fragment manager first, then that of the fragment on top.
        // Returns the first MessageDialogFragment found, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) {
                return (MessageDialogFragment) f;
            }
        }
        for (Fragment f : SmsScreens.top(activity).getFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) {
                return (MessageDialogFragment) f;
            }
        }
        return null;
    }
}
