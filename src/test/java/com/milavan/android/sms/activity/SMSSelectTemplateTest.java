/*
 * Robolectric tests of the SMS template picker and template creation; each test signs in and opens
 * SMSActivity on the picker through SmsScreens. They cover the listed templates and low-balance
 * notice, the wording check before a save, the failure path when the gateway has no answers, and
 * deletion through a confirm dialog. One test points MtopBackend at an empty temporary folder
 * through a system property, which tearDown clears. The helpers read the last request's API name
 * and find views inside open dialog fragments.
 */
package com.milavan.android.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSBuyPackagesFragment;
import com.milavan.android.sms.fragment.SMSCreateTemplateFragment;
import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * The template picker lists the usable templates, warns of a low balance (a tap on the warning
 * opens the package purchase), makes templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSSelectTemplateTest {

    /**
     * A new empty folder for each test; only the failure test hands it to MtopBackend as its
     * answer directory.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        SmsScreens.signIn();
    }

    @After
    public void tearDown() {
        // Cleared after every test so a later test is not left with the empty answer directory.
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    @Test
    public void picksFromTheEnabledTemplatesAndWarnsOfALowBalance() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        final TextView notice = (TextView) activity.findViewById(R.id.tv_notice);

        // Three templates come back; the disabled one is dropped. 20 left is under 50.
        SmsScreens.await(() -> list.getAdapter().getItemCount() == 2 && notice.getVisibility() == View.VISIBLE);
        assertTrue(SmsScreens.top(activity) instanceof SMSSelectTemplateFragment);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice shows the low-balance string resource.
        assertEquals(activity.getString(R.string.sms_remain_low_notice), notice.getText().toString());

        // A tap on the notice opens the package purchase.
        notice.performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSBuyPackagesFragment);
    }

    @Test
    public void aNewTemplateIsCheckedForWordingBeforeItIsSaved() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        // The add button leads to the creation page.
        activity.findViewById(R.id.b_add_template).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSCreateTemplateFragment);
        final View page = SmsScreens.top(activity).getView();
        // The placeholders the wording may use come first; nothing else is asked after them.
        SmsScreens.await(() -> ((ViewGroup) page.findViewById(R.id.fl_placeholder)).getChildCount() == 1);
        ((EditText) page.findViewById(R.id.et_template_name)).setText("取件提醒");
        ((EditText) page.findViewById(R.id.et_template_content)).setText("您好，请来取件");

        // The save click starts the wording-check request awaited below.
        page.findViewById(R.id.b_save_template).performClick();

        // The wording check answers with a preview, which the confirm dialog shows.
        SmsScreens.await(() -> activity.getSupportFragmentManager().getFragments().size() > 0
                && lastRequest().equals("mtop.milavan.tms.wireless.smsconttmpl.audittmplcontent")
                && previewText(activity) != null);
        // The preview comes from the check's answer, not from the typed wording: it contains 凭1-2,
        // which was never typed.
        assertEquals("您好，请凭1-2来取件", previewText(activity));
        assertEquals("取件提醒", MtopBackend.lastRequest().dataParams.get("templateName"));
        // The request carries the typed name and a courier id of 1001.
        assertEquals("1001", MtopBackend.lastRequest().dataParams.get("postmanId"));
    }

    @Test
    public void aMissingNameOrAFailedAnswerIsToldToTheCourier() throws Exception {
        // No answers at all: the gateway's failure comes back for every call.
        System.setProperty(MtopBackend.DIR_PROPERTY, answers.getRoot().getPath());
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        // Waits for the first toast, which carries the gateway's error text.
        SmsScreens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API不存在", ShadowToast.getTextOfLatestToast());
        // Without a balance there is no low-balance notice.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_notice).getVisibility());

        activity.findViewById(R.id.b_add_template).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSCreateTemplateFragment);
        // Saved with both fields left empty.
        SmsScreens.top(activity).getView().findViewById(R.id.b_save_template).performClick();
        // Checked at once, with no wait: the empty-name toast comes from the click itself.
        assertEquals(activity.getString(R.string.sms_create_template_empty_name), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The qualifiers give a 360x640 dp screen at xxhdpi, a density of 3. That makes the screen
     * 1080x1920 px, the 24 dp minimum 72 px, and 8 dp 24 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnAnOwnTemplatesDeleteIconDeletesIt() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        SmsScreens.await(() -> list.findViewHolderForAdapterPosition(1) != null);

        // On a 1080x1920 phone only the courier's own template (我的模板, type 2) has a delete icon, a picture of 24dp or more.
        ImageView delete = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete_template);
        Rect onScreen = new Rect();
        float dp = activity.getResources().getDisplayMetrics().density;
        // The icon must be shown, actually visible on screen, and at least 24 dp in both
        // directions.
        assertTrue(delete.isShown() && delete.getGlobalVisibleRect(onScreen) && onScreen.width() >= 24 * dp && onScreen.height() >= 24 * dp);
        // The drawable itself must be at least 8 dp wide, so a large but empty view does not pass.
        assertTrue(delete.getDrawable() != null && delete.getDrawable().getIntrinsicWidth() >= 8 * dp);

        delete.performClick();
        // Deletion asks for confirmation first; the wait ends once the dialog's OK button exists.
        SmsScreens.await(() -> dialogView(activity, R.id.b_ok) != null);
        dialogView(activity, R.id.b_ok).performClick();
        // The list drops from two rows to one.
        SmsScreens.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("mtop.milavan.tms.wireless.smsconttmpl.deletetmpl", lastRequest());
    }

    private static String lastRequest() {
        // Returns an empty name instead of null, so await conditions can call equals before any
        // request has gone out.
        return MtopBackend.lastRequest() == null ? "" : MtopBackend.lastRequest().getApiName();
    }

    private static String previewText(SMSActivity activity) {
        TextView content = (TextView) dialogView(activity, R.id.tv_sms_content);
        // Null until a dialog with the content view is open, which keeps the await polling.
        return content == null ? null : content.getText().toString();
    }

    /** The view of this id in an open dialog, or null. */
    private static View dialogView(SMSActivity activity, int id) {
        // Only DialogFragments count. A fragment whose dialog is not yet created is passed over,
        // and the first dialog holding the id wins.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof android.support.v4.app.DialogFragment
                    ? ((android.support.v4.app.DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }
}
