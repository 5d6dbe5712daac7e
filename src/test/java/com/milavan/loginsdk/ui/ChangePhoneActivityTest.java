/*
 * Walks ChangePhoneActivity through the change-mobile flow against the stub mtop backend. The
 * screens are a bundle screen showing the current number, a check-code screen for the old number,
 * a screen for the new number and its code, and a success screen. setUp configures the SDK for the
 * test environment with a fixed app key and stores a valid session, and open() starts the flow and
 * builds the activity from the intent it launched. Answers arrive asynchronously, so the helpers
 * wait for views or requests. The callback writes "ok:" plus the new number or code:message into
 * result, which stays null until the flow reports.
 */
package com.milavan.loginsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.widget.MobileInputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.SmsCodeInputBox;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.CNLoginSDK;
import com.milavan.loginsdk.R;
import com.milavan.loginsdk.data.CNEvnEnum;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.ILogAdapter;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.logintest.Answers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** Changing the account's mobile number with SMS check codes, screen by screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePhoneActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Kept so that tests can recreate, pause, stop and resume the activity that open() built.
     */
    private ActivityController<ChangePhoneActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        // The TEST environment and app key set here are what the send request later carries as
        // appkey.
        CNLoginSDK.Setting setting = new CNLoginSDK.Setting();
        setting.setCnEvnEnum(CNEvnEnum.TEST);
        setting.setAppKey("test-app-key");
        CNLoginSDK.getInstance(app).configure(setting);
        // A sid, a session time of now and a stored login param give the flow a valid session to
        // start from.
        SharedPreferencesUtils.setSid(app, "sid-1");
        SharedPreferencesUtils.setSessionTime(app, new Date());
        SharedPreferencesUtils.saveObject(app, "cnLoginSDK_login_param", new CNLoginManager.LoginParam());
    }

    @After
    public void tearDown() {
        Answers.clear();
        // Removes the blocking logger that one test installs, so it cannot hold up later tests.
        CNLog.setLogger(null);
    }

    private ChangePhoneActivity open() throws Exception {
        // Starts the flow with the callback first; the flow launches ChangePhoneActivity through
        // the application, and getNextStartedActivity then takes that intent.
        CNLoginManager.getInstance().changeMobileNumber(app, new CNChangeMobileCallback<String>() {
            @Override
            public void onSuccess(String mobile) {
                result.set("ok:" + mobile);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChangePhoneActivity.class, started).setup();
        return controller.get();
    }

    /**
     * isShown needs the view and every ancestor to be visible and attached, so a view inside a
     * hidden or detached fragment does not count.
     */
    private static void waitForView(final ChangePhoneActivity page, final int id) throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = page.findViewById(id);
                return v != null && v.isShown();
            }
        });
    }

    /**
     * Only the latest request is compared, so the named API must still be the last one sent when
     * the poll runs.
     */
    private static void waitForRequest(final String api) throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MtopRequest last = MtopBackend.lastRequest();
                return last != null && api.equals(last.getApiName());
            }
        });
    }

    /** The send entry of a check-code box: the view next to its text box. */
    private static void send(SmsCodeInputBox box) {
        ((ViewGroup) box).getChildAt(1).performClick();
    }

    @Test
    public void newNumberIsCheckedByCodesAndReported() throws Exception {
        final ChangePhoneActivity page = open();
        // The bundle screen appears after the user info has been answered and shows the current
        // number taken from it.
        waitForView(page, R.id.cnloginsdk_bundle_btn);
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.cnloginsdk_bundle_mobile)).getText().toString());
        page.findViewById(R.id.cnloginsdk_bundle_btn).performClick();

        // Old number: a code is sent, typed and checked.
        waitForView(page, R.id.cnloginsdk_verity_sms_code);
        SmsCodeInputBox oldCode = (SmsCodeInputBox) page.findViewById(R.id.cnloginsdk_verity_sms_code);
        send(oldCode);
        // The send request carries the app key configured in setUp.
        waitForRequest("mtop.milavan.cboss.cnuser.send.sendMobileIVCheckcode");
        assertEquals("test-app-key", MtopBackend.lastRequest().dataParams.get("appkey"));
        // The check sent next must carry the security code from the send answer, so the send
        // answer is given time to arrive first.
        Thread.sleep(300);
        oldCode.getEditText().setText("123456");
        page.findViewById(R.id.next).performClick();
        waitForView(page, R.id.cnloginsdk_mobile_input_box);
        MtopRequest check = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cboss.cnuser.send.checkMobileIVCheckcode", check.getApiName());
        assertEquals("123456", check.dataParams.get("checkCode"));
        // 5c0d2e is the security code MtopCNChangeMobileRequestTest parses from the send answer,
        // so the old-number check echoes what its send returned.
        assertEquals("5c0d2e", check.dataParams.get("securityCode"));

        // New number: its own code.
        MobileInputBoxWithClear mobile = (MobileInputBoxWithClear) page.findViewById(R.id.cnloginsdk_mobile_input_box);
        // Both boxes sit on the same new-number screen.
        SmsCodeInputBox newCode = (SmsCodeInputBox) page.findViewById(R.id.cnloginsdk_sms_code_input_box);
        mobile.getEditText().setText("13911112222");
        send(newCode);
        waitForRequest("mtop.milavan.cboss.cnuser.send.sendChangeMobileCheckcode");
        // The number typed above is the mobile sent with this code request.
        assertEquals("13911112222", MtopBackend.lastRequest().dataParams.get("mobile"));
        Thread.sleep(300);
        newCode.getEditText().setText("654321");
        page.findViewById(R.id.next).performClick();
        waitForView(page, R.id.changePhoneSuccess_btn);
        MtopRequest checkNew = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cboss.cnuser.send.checkChangeMobileCheckcode", checkNew.getApiName());
        assertEquals("654321", checkNew.dataParams.get("checkCode"));
        // The new-number check echoes the security code from its own send answer, which differs
        // from the old-number one.
        assertEquals("9e41aa", checkNew.dataParams.get("securityCode"));

        // Reaching the success screen reports nothing yet; only its button reports the new number
        // and finishes the page.
        assertNull(result.get());
        page.findViewById(R.id.changePhoneSuccess_btn).performClick();
        assertEquals("ok:13911112222", result.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRotatedScreenStillReportsTheCancel() throws Exception {
        // recreate() destroys and rebuilds the activity as a rotation does, and back on the new
        // instance must still reach the callback given to changeMobileNumber.
        waitForView(open(), R.id.cnloginsdk_bundle_btn);
        ChangePhoneActivity page = controller.recreate().get();
        waitForView(page, R.id.cnloginsdk_bundle_btn);
        // Back is reported to the callback as code 1001 with "user cancel".
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("1001:user cancel", result.get());
    }

    @Test
    public void userInfoAnsweredAfterLeavingIsShownOnReturn() throws Exception {
        // The answer is held until the user has left the loading screen.
        final CountDownLatch left = new CountDownLatch(1);
        // The logger blocks the thread that logs the user-info callback message until the test has
        // paused and stopped the activity, or until ten seconds pass.
        CNLog.setLogger(new ILogAdapter() {
            @Override
            public void i(String tag, String info) {
                if ("getUserInfo callback.".equals(info)) {
                    try {
                        left.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the interrupted wait cleared.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            @Override public void w(String tag, String info) { }
            @Override public void e(String tag, String info) { }
            @Override public void d(String tag, String info) { }
        });
        final ChangePhoneActivity page = open();
        // The activity is paused and stopped before the held answer is released, so the answer is
        // handled while the activity is in the background.
        controller.pause().stop();
        left.countDown();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bundle fragment is found by tag once the held answer has been handled, even
                // though the activity is stopped.
                return page.getSupportFragmentManager().findFragmentByTag("BundlePhoneFragment") != null;
            }
        });
        // Back in the foreground, the bundle screen must become visible.
        controller.start().resume();
        waitForView(page, R.id.cnloginsdk_bundle_btn);
    }

    @Test
    public void aRefusedNewNumberShowsTheMessageAndStays() throws Exception {
        // The new-number check is answered with data false.
        answers.put("mtop.milavan.cboss.cnuser.send.checkChangeMobileCheckcode", "{\"data\": false}");
        final ChangePhoneActivity page = open();
        waitForView(page, R.id.cnloginsdk_bundle_btn);
        page.findViewById(R.id.cnloginsdk_bundle_btn).performClick();
        waitForView(page, R.id.cnloginsdk_verity_sms_code);
        SmsCodeInputBox oldCode = (SmsCodeInputBox) page.findViewById(R.id.cnloginsdk_verity_sms_code);
        send(oldCode);
        waitForRequest("mtop.milavan.cboss.cnuser.send.sendMobileIVCheckcode");
        Thread.sleep(300);
        oldCode.getEditText().setText("123456");
        page.findViewById(R.id.next).performClick();
        waitForView(page, R.id.cnloginsdk_mobile_input_box);

        // The check answers without a "CODE:" prefix in its message.
        SmsCodeInputBox newCode = (SmsCodeInputBox) page.findViewById(R.id.cnloginsdk_sms_code_input_box);
        ((MobileInputBoxWithClear) page.findViewById(R.id.cnloginsdk_mobile_input_box)).getEditText().setText("13911112222");
        send(newCode);
        waitForRequest("mtop.milavan.cboss.cnuser.send.sendChangeMobileCheckcode");
        Thread.sleep(300);
        newCode.getEditText().setText("654321");
        page.findViewById(R.id.next).performClick();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal shows a toast with this text, and the new-number box stays on
                // screen.
                return "response_NULL".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(page.findViewById(R.id.cnloginsdk_mobile_input_box).isShown());
        assertNull(result.get());
    }

    @Test
    public void wrongCodeStaysOnTheScreenWithTheServiceMessage() throws Exception {
        answers.put("mtop.milavan.cboss.cnuser.send.checkMobileIVCheckcode",
                "{\"ret\": [\"ERR310::验证码错误\"], \"data\": {}}");
        final ChangePhoneActivity page = open();
        waitForView(page, R.id.cnloginsdk_bundle_btn);
        page.findViewById(R.id.cnloginsdk_bundle_btn).performClick();
        waitForView(page, R.id.cnloginsdk_verity_sms_code);

        // No code typed: nothing is sent.
        page.findViewById(R.id.next).setEnabled(true);
        page.findViewById(R.id.next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((SmsCodeInputBox) page.findViewById(R.id.cnloginsdk_verity_sms_code)).getEditText().setText("000000");
        page.findViewById(R.id.next).performClick();
        waitForRequest("mtop.milavan.cboss.cnuser.send.checkMobileIVCheckcode");
        // The toast shows the text after the "::" separator in the ERR310 ret entry.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The old-number code box is still shown and no callback has fired.
        assertTrue(page.findViewById(R.id.cnloginsdk_verity_sms_code).isShown());
        assertNull(result.get());
    }
}
