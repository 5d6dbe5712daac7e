/*
 * Calls MtopCNChangeMobileRequest.getVerifyMobileSmsCode directly and checks both the request the
 * stub backend recorded and how the answer reaches CNChangeMobileCallback. The callback stores
 * either the parsed CNSmsCode or the failure code and message, then counts down a one-shot latch.
 * Each test awaits that latch for up to five seconds before asserting.
 */
package com.milavan.loginsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.response.CNSmsCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** The sms-code request of the change-mobile flow, through the mtop client to the backend's answer files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopCNChangeMobileRequestTest {

    @Rule
    public TemporaryFolder emptyDir = new TemporaryFolder();

    /**
     * countDown in the callback and await in the test form a happens-before edge, so the plain
     * fields below are visible to the test thread once await returns true.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private CNSmsCode code;
    private Integer failureCode;
    private String failureMsg;

    private final CNChangeMobileCallback<CNSmsCode> callback = new CNChangeMobileCallback<CNSmsCode>() {
        @Override
        public void onSuccess(CNSmsCode smsCode) {
            code = smsCode;
            answered.countDown();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            failureCode = errorCode;
            failureMsg = errorMsg;
            answered.countDown();
        }
    };

    @Test
    public void smsCodeRequestReachesTheBackendAndItsAnswerIsParsed() throws Exception {
        MtopCNChangeMobileRequest.getVerifyMobileSmsCode(RuntimeEnvironment.getApplication(),
                "sid-42", "key-7", callback);

        // await returns false on timeout, which fails the test instead of letting it hang.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cboss.cnuser.send.sendMobileIVCheckcode", sent.getApiName());
        assertEquals("1.0", sent.getVersion());
        assertEquals("sid-42", sent.dataParams.get("sessionId"));
        assertEquals("key-7", sent.dataParams.get("appkey"));
        assertNull(failureMsg);
        // The security code and the masked mobile are parsed from the backend's stored answer for
        // this API.
        assertEquals("5c0d2e", code.getSecurityCode());
        assertEquals("138****0000", code.getMobile());
    }

    @Test
    public void missingAnswerComesBackAsTheGatewayFailure() throws Exception {
        // Points the backend's answer directory at an empty folder, so no answer exists for the
        // API; finally clears the property so later tests use the default directory even if the
        // wait fails.
        System.setProperty(MtopBackend.DIR_PROPERTY, emptyDir.getRoot().getPath());
        try {
            MtopCNChangeMobileRequest.getVerifyMobileSmsCode(RuntimeEnvironment.getApplication(),
                    "sid-42", "key-7", callback);
            assertTrue(answered.await(5, TimeUnit.SECONDS));
        } finally {
            System.clearProperty(MtopBackend.DIR_PROPERTY);
        }
        assertNull(code);
        assertEquals(Integer.valueOf(200), failureCode);
        assertEquals("API不存在", failureMsg);
    }
}
