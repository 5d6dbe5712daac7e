/*
 * A Robolectric test opens the submit page for type A012 and one waybill, then drives its
 * microphone with raw touch events while NlsClient is fed a recognised sentence: a press, the
 * text, a slide upward and a release. Afterwards the description input is checked to be still
 * empty.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.idst.nls.NlsClient;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The exception's description is spoken by holding the microphone (press-to-talk input); sliding
 * the finger up while holding it cancels the speaking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbnormalVoiceInputTest extends StationScanTestBase {

    @Test
    public void slidingUpCancelsTheSpokenDescription() throws Exception {
        signIn();
        AbnormalTypeData type = new AbnormalTypeData();
        type.setCode("A012");
        type.setName("包裹丢失");
        AbnormalSubmitFragment submit = (AbnormalSubmitFragment) open(
                AbnormalSubmitFragment.createInstance(type, Collections.singletonList("9001000000002")));
        View mic = submit.getView().findViewById(R.id.appzpb_iv_voice);

        // The arguments are downTime, eventTime, action, x, y and metaState; the press is at y 300
        // and the later move is at y 100, a 200-pixel slide upward, since y shrinks toward the
        // top.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
        // later lets the press start listening before any text is fed.
        later();
        NlsClient.feedText("外箱丢失");
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 100, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 100, 0));
        idle();

        // An empty input shows that the words recognised before the slide were dropped.
        assertEquals("", text(submit, R.id.appcommon_xscan_input));
    }
}
