/*
 * Hosts QRCodeLoginFragment in a minimal activity and checks how QR login ends, using answers
 * stored per API name for the stub mtop backend. Host adds the fragment during onCreate and
 * records what the fragment reports through its listener methods: loggedIn on success and
 * code:reason on failure. Each test puts its answers before the activity is built, then waits
 * until one of the two fields is set or the status text changes.
 */
package com.milavan.loginsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.loginsdk.R;
import com.milavan.loginsdk.network.response.AliPayQRCodeInfo;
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
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.Callable;

/** Logging in by QR code inside a host screen that implements the fragment's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeLoginFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Answers answers;

    /** A host screen: shows the fragment and notes what it reports. */
    public static class Host extends FragmentActivity implements QRCodeLoginFragment.OnQRLoginListener {
        /**
         * Set by the listener callbacks and polled by the tests; null means nothing has been
         * reported yet.
         */
        String loggedIn;
        String failure;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The container needs an id so the fragment transaction can add into it.
            root.setId(android.R.id.custom);
            setContentView(root);
            // commitNow adds the fragment synchronously, so it exists as soon as onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, QRCodeLoginFragment.newInstance("test-biz", "cabinet-7")).commitNow();
        }

        @Override
        public void setDescViewContent(TextView descView) {
        }

        @Override
        public void onMobileLogin(Map<String, Object> params) {
        }

        @Override
        public void onMobileRegister() {
        }

        @Override
        public boolean qrLoginFailed(int code, String reason) {
            // Kept as code:reason so a test can see that a failure was reported.
            failure = code + ":" + reason;
            return false;
        }

        @Override
        public void qrLoginSucceeded(String sessionId) {
            loggedIn = sessionId;
        }

        @Override
        public void aliPayAuthentication(String sessionId, AliPayQRCodeInfo aliPayQRCodeInfo) {
        }

        @Override
        public int qrCodeLogoResId() {
            return -1;
        }
    }

    @Before
    public void setUp() throws Exception {
        answers = new Answers(folder.getRoot());
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    @Test
    public void confirmedCodeLogsInWithTheSessionItStandsFor() throws Exception {
        // The check answer gives status 4 with an oaToken, and the fragment then logs in with that
        // token.
        answers.put("mtop.milavan.cboss.cnuser.qr.checkQRCodeToken", "{\"data\": {\"status\": 4, \"oaToken\": \"oa-token-qr\"}}");
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.loggedIn != null || host.failure != null;
            }
        });
        assertNull(host.failure);
        // The session from that login is both reported to the host and stored as the sid.
        assertEquals("test-sid-1002", host.loggedIn);
        assertEquals("test-sid-1002", SharedPreferencesUtils.getSid(RuntimeEnvironment.getApplication()));
        ImageView qr = (ImageView) host.findViewById(R.id.login_qr_image);
        // The QR image view holds a bitmap, so the code was drawn.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void aFailedAlipayCheckAfterLoginIsReported() throws Exception {
        answers.put("mtop.milavan.cboss.cnuser.qr.checkQRCodeToken", "{\"data\": {\"status\": 4, \"oaToken\": \"oa-token-qr\"}}");
        // With no answer for getDeviceAndUserInfo the step after login fails, so the host gets a
        // failure instead of a success.
        answers.remove("mtop.milavan.cboss.cnuser.session.getDeviceAndUserInfo");
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.loggedIn != null || host.failure != null;
            }
        });
        assertNull(host.loggedIn);
        assertNotNull(host.failure);
    }

    @Test
    public void aStaleCodeOffersANewOne() throws Exception {
        // Status 5 leaves the user logged out and switches the status text to the continue-load
        // string.
        answers.put("mtop.milavan.cboss.cnuser.qr.checkQRCodeToken", "{\"data\": {\"status\": 5}}");
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final TextView status = (TextView) host.findViewById(R.id.login_qr_status);
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.getString(R.string.login_qr_continue_load).equals(status.getText().toString());
            }
        });
        assertNull(host.loggedIn);
    }
}
