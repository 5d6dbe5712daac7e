/*
 * Checks that getDeviceAndUserInfo with a null sid fails at once with ErrorCode.LOGIN_SID_IS_NULL.
 */
package com.milavan.loginsdk.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavan.loginsdk.data.ErrorCode;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.DeviceAndUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login requests to the mtop backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopCNLoginRequestTest {

    @Test
    public void deviceAndUserInfoWithoutSidIsReportedAsFailure() {
        // A one-element array lets the anonymous callback write the code; it stays 0 if no failure
        // is reported.
        final int[] failure = {0};
        MtopCNLoginRequest.getDeviceAndUserInfo(RuntimeEnvironment.getApplication(), null,
                new CNLoginCallback<DeviceAndUserInfo>() {
                    @Override
                    public void onSuccess(DeviceAndUserInfo info) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure[0] = code;
                    }
                });
        // Asserted right after the call with no wait, so the failure must be delivered before
        // getDeviceAndUserInfo returns.
        assertEquals(ErrorCode.LOGIN_SID_IS_NULL, failure[0]);
    }
}
