package com.milavan.ntms.app.zpb.bizmodule.gp.shelves;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd.ShelvesInfoAddFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * On the shelf info page (opened for a scanned waybill) the courier speaks the receiver's
 * phone number instead of typing it: the recognised sentence's number goes into the phone field
 * and the speak button comes back; when nothing is recognised the field stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelvesVoiceTest extends StationScanTestBase {

    private ShelvesInfoAddFragment openInfo() {
        ShelvesBean shelf = new ShelvesBean();
        shelf.code = "A-01";
        return open(ShelvesInfoAddFragment.newInstance("9001000000001", shelf, null));
    }

    @Test
    public void aSpokenPhoneNumberFillsThePhoneField() throws Exception {
        final ShelvesInfoAddFragment page = openInfo();
        page.getView().findViewById(R.id.ll_speak_phone_num).performClick();
        idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.awv_audio).getVisibility());

        NlsClient.feedText("收件人电话13800000001");
        // A tap on the wave ends the speaking.
        page.getView().findViewById(R.id.awv_audio).performClick();
        Answers.waitFor(() -> "13800000001".equals(text(page, R.id.et_phone)));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_speak_phone_num).getVisibility());
    }

    @Test
    public void nothingRecognisedLeavesTheField() {
        ShelvesInfoAddFragment page = openInfo();
        page.getView().findViewById(R.id.ll_speak_phone_num).performClick();
        idle();
        page.getView().findViewById(R.id.awv_audio).performClick();
        idle();
        assertEquals("", text(page, R.id.et_phone));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_speak_phone_num).getVisibility());
    }

    /** The page that the system makes again (a turned screen) still shelves its waybill. */
    @Test
    public void aPageMadeAgainStillShelvesItsWaybill() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        openInfo();
        screen.recreate();
        host = screen.get();
        ShelvesInfoAddFragment page = top(ShelvesInfoAddFragment.class);

        ((EditText) page.getView().findViewById(R.id.et_phone)).setText("13800000001");
        page.getView().findViewById(R.id.tv_confirm).performClick();
        idle();

        assertEquals("9001000000001", lastParam("upPackageId"));
        assertEquals("A-01", lastParam("storageRackCode"));
    }
}
