/*
 * Runs BindAlipayPresenter.bindAlipay against a view that writes the first terminal callback into
 * outcome, and then polls until that field is set. setUp copies the TOP reply files into a
 * temporary folder named by top.data.dir and writes a security store holding appkey.2. It then
 * initialises CNAuthSdkManager with environment 2 and a session, so both properties must be set
 * before init runs. Each test may install an AuthTask answer before calling the presenter.
 * tearDown clears that answer and both properties so the next test starts from the defaults.
 */
package com.milavan.auth.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alipay.sdk.app.AuthTask;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.HighLightError;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Binding an Alipay account: the sign from the TOP gateway, the Alipay authorisation (unauthorised
 * unless this test says otherwise), then the bind request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindAlipayPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * Volatile, so the polling loop in await sees a write made on whichever thread runs the
     * callback. It stays null until onBoundFailed, onRequestError or onBoundSuccess fires, and
     * each of these prefixes its own tag.
     */
    private volatile String outcome;

    /**
     * Only the three outcome callbacks record anything; the others do nothing. provideActivity
     * hands out the activity built in setUp, so setUp must run before the presenter asks for it.
     */
    private final BindAlipayContract.View view = new BindAlipayContract.View() {
        @Override
        public void setPresenter(BindAlipayContract.Presenter presenter) {
        }

        @Override
        public void onAuthSuccess(AlipayAuthResult authResult) {
        }

        @Override
        public boolean onBoundFailed(HighLightError error) {
            outcome = "bound failed:" + error.err_msg;
            return true;
        }

        @Override
        public void onRequestError(String error) {
            outcome = "error:" + error;
        }

        @Override
        public Activity provideActivity() {
            return activity;
        }

        @Override
        public void onAlipayNoBound() {
        }

        @Override
        public void onBoundSuccess(String alipayAccount) {
            outcome = "bound:" + alipayAccount;
        }

        @Override
        public void setProgressDialogVisibility(boolean visible) {
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copying the files lets a test overwrite one reply in the temporary folder, as
        // aRefusedBindShowsTheServicesReason does, without changing the source directory.
        for (File f : new File("stubs/data/top").listFiles()) {
            Files.copy(f.toPath(), new File(folder.getRoot(), f.getName()).toPath());
        }
        System.setProperty("top.data.dir", folder.getRoot().getPath());
        // The security store holds the app key of the daily environment only for this test.
        File keys = folder.newFile("securityguard.properties");
        Files.write(keys.toPath(), "appkey.2=test-key\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("securityguard.static", keys.getPath());
        // Environment 2 matches the appkey.2 entry written just above.
        CNAuthSdkManager.instance().init(app, 2, false);
        // The presenter's requests depend on a session already being in place.
        CNAuthSdkManager.instance().setSession(new Session("sid-1001"));
    }

    @After
    public void tearDown() {
        // Setting null restores the default answer, which is unauthorised, for later tests.
        AuthTask.setAnswerForTest(null);
        System.clearProperty("top.data.dir");
        System.clearProperty("securityguard.static");
    }

    /**
     * Blocks until a callback has filled outcome.
     */
    private void await() throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome != null;
            }
        });
    }

    @Test
    public void withoutTheUsersAuthorisationNothingIsBound() throws Exception {
        new BindAlipayPresenter(view).bindAlipay();
        await();
        // No answer is installed here, so authorisation fails and the error text reaches
        // onRequestError; no bind outcome is reported.
        assertEquals("error:用户取消", outcome);
    }

    @Test
    public void anAuthorisedAccountIsBound() throws Exception {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        // Status 9000 with auth code ac-77 authorises. The expected masked account is not in this
        // map, so it comes from the bind reply.
        answer.put("result", "success=true&result_code=200&auth_code=ac-77&user_id=2088");
        AuthTask.setAnswerForTest(answer);
        new BindAlipayPresenter(view).bindAlipay();
        await();
        assertEquals("bound:138****0000", outcome);
    }

    @Test
    public void aRefusedBindShowsTheServicesReason() throws Exception {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        // No memo key is given, and this answer still counts as authorised.
        answer.put("result", "success=true&result_code=200&auth_code=ac-78");
        AuthTask.setAnswerForTest(answer);
        // This replaces the copied bind reply for this test only. Its success is false and its
        // courier_error_dto carries err_msg, which onBoundFailed receives; err_code is not
        // checked.
        Files.write(new File(folder.getRoot(), "milavan.yima.alipay.bind.json").toPath(),
                ("{\"milavan_yima_alipay_bind_response\": {\"result\": {\"success\": false, \"data\": {"
                        + "\"courier_error_dto\": {\"err_code\": \"BOUND_TO_OTHER\", \"err_msg\": \"该支付宝已绑定其他账号\"}}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        new BindAlipayPresenter(view).bindAlipay();
        await();
        assertEquals("bound failed:该支付宝已绑定其他账号", outcome);
    }

    @Test
    public void authResultTextIsRead() {
        // The result text has the form key={value} pairs separated by ";". The result code and
        // auth code are read from the &-joined pairs inside the result value.
        AlipayAuthResult result = new AlipayAuthResult(
                "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=ac-1&user_id=2088}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("200", result.getResultCode());
        assertEquals("ac-1", result.getAuthCode());
    }
}
