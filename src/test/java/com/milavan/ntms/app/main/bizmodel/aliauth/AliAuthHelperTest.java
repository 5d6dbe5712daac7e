package com.milavan.ntms.app.main.bizmodel.aliauth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliAuthHelperTest {

    /**
     * The face liveness check for real-name verification runs through the liveness SDK; on a
     * device without a front camera (the SDK's answer here) the user is told so.
     */
    @Test
    public void livenessCheckWithoutFrontCameraIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliAuthHelper.start(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("无前置摄像头", ShadowToast.getTextOfLatestToast());
    }
}
