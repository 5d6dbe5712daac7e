package com.milavan.ntms.app.zpb.fragment.dispatch.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.config.GrayConfiguration;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * The once-a-day face check in front of the postman's pick-up page. With the check switched
 * on for the user (as the start's gray query leaves it), the page asks
 * judge.need.face.recognition; when a check is needed the courier is asked to verify, and a face
 * that is not verified (all the stand-in face service answers) closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceCheckTest extends StationScanTestBase {

    private static final String JUDGE = "mtop.milavan.td.courier.family.judge.need.face.recognition";

    @Before
    public void faceCheckOn() {
        XCommonManager.init(app);
        GrayConfiguration.getInstance().setFaceVerify(true);
    }

    @After
    public void faceCheckOff() {
        GrayConfiguration.getInstance().setFaceVerify(false);
    }

    private DialogFragment dialog() {
        host.getFragmentManager().executePendingTransactions();
        return (DialogFragment) host.getFragmentManager().findFragmentByTag("task_dialog");
    }

    @Test
    public void aNeededCheckThatFailsClosesThePickUpPage() throws Exception {
        answer(JUDGE, "{\"data\":{\"needFaceRecognition\":true}}");
        openTile("doPostPick", new PickFragmentV2());
        assertEquals(JUDGE, lastApi());

        DialogFragment ask = dialog();
        assertEquals("身份认证", ((TextView) ask.getView().findViewById(R.id.title)).getText().toString());
        ask.getView().findViewById(R.id.left_btn).performClick();
        idle();
        assertTrue(host.isFinishing());
        assertEquals("未通过验证，无法进入", ShadowToast.getTextOfLatestToast());
    }

    /** No check needed today, a failed judge, or the check switched off: the page stays open. */
    @Test
    public void noCheckNeededOrSwitchedOffKeepsThePage() throws Exception {
        answer(JUDGE, "{\"data\":{\"needFaceRecognition\":false}}");
        openTile("doPostPick", new PickFragmentV2());
        assertNull(dialog());

        fail(JUDGE, "FAIL_SYS_SERVICE_TIMEOUT", "超时");
        openTile("doPostPick", new PickFragmentV2());
        assertNull(dialog());

        GrayConfiguration.getInstance().setFaceVerify(false);
        Object before = MtopBackend.lastRequest();
        openTile("doPostPick", new PickFragmentV2());
        assertSame(before, MtopBackend.lastRequest());
        assertFalse(host.isFinishing());
    }
}
