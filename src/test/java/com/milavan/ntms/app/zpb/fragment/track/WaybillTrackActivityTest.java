/*
 * Opens WaybillTrackActivity with a waybill number and waits until the stubbed waybillMasterView
 * answer fills the receiver's name. Waiting is done either with Answers.waitFor or with an
 * explicit loop that idles the main looper until a deadline, because the reply is delivered off
 * the main thread and its handler is posted back. setUp gives the gateway stub and the router the
 * application before any activity is built. The last two tests call BizInfoFragment.setData
 * directly: once on a fragment that was never added, and once on an added fragment whose track
 * lacks the master info.
 */
package com.milavan.ntms.app.zpb.fragment.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.WaybillTrackActivity;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;
import com.milavan.wireless.sdk.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import mtopsdk.stub.MtopBackend;

/**
 * The track page of a waybill (route /zpb/way_bill_track, as H5 and Weex open it) asks
 * waybill.waybillMasterView for the number and shows the receiver, the waybill and its route;
 * a page opened with no number closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WaybillTrackActivityTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        CourierTestSetup.initMtop(app);
        // The router is set up with the application before the activity is built.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
    }

    /**
     * Builds the intent the tests share: the waybill number under key_waybill_no and from_js set
     * to true.
     */
    private static Intent track() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillTrackActivity.class);
        intent.putExtra("key_waybill_no", "9001000000001");
        intent.putExtra("from_js", true);
        return intent;
    }

    @Test
    public void theTrackIsShownAgainAfterTheScreenIsMadeAgain() throws Exception {
        // The controller is kept so the same activity can be recreated after the first answer is
        // shown.
        ActivityController<WaybillTrackActivity> controller = Robolectric.buildActivity(WaybillTrackActivity.class, track()).setup();
        final WaybillTrackActivity first = controller.get();
        // A final reference for the lambda; the wait ends once the name view holds any text.
        Answers.waitFor(() -> ((TextView) first.findViewById(R.id.zpb_tv_name)).getText().length() > 0);

        controller.recreate();
        final WaybillTrackActivity again = controller.get();
        // The recreated activity may not have its views yet, so findViewById is checked for null
        // before the cast and text length are read.
        Answers.waitFor(() -> again.findViewById(R.id.zpb_tv_name) != null
                && ((TextView) again.findViewById(R.id.zpb_tv_name)).getText().length() > 0);
        assertEquals("张三", ((TextView) again.findViewById(R.id.zpb_tv_name)).getText().toString());
    }

    @Test
    public void theTrackOfAWaybillIsAskedForAndShown() throws Exception {
        WaybillTrackActivity activity = Robolectric.buildActivity(WaybillTrackActivity.class, track()).setup().get();

        TextView name = null;
        // Waits for at most 10 s: each round idles the main looper so a posted reply is handled,
        // then sleeps 20 ms so the background delivery can go on; if the deadline passes, the
        // assertions below fail on the empty text.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            name = (TextView) activity.findViewById(R.id.zpb_tv_name);
            if (name != null && name.getText().length() > 0) {
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull(name);
        assertEquals("张三", name.getText().toString());
        assertEquals("mtop.milavan.tms.waybill.waybillMasterView", MtopBackend.lastRequest().getApiName());
        // The number given as key_waybill_no is sent to the gateway as upPackageId.
        assertEquals("9001000000001", MtopBackend.lastRequest().dataParams.get("upPackageId"));
        assertEquals("杭州市余杭区文一西路969号", ((TextView) activity.findViewById(R.id.zpb_tv_address)).getText().toString());
        // contains is used because the view may hold other text around the number.
        assertTrue(((TextView) activity.findViewById(R.id.zpb_tv_waybill)).getText().toString().contains("9001000000001"));
    }

    @Test
    public void aPageWithoutWaybillNumberCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillTrackActivity.class);
        WaybillTrackActivity activity = Robolectric.buildActivity(WaybillTrackActivity.class, intent).setup().get();
        // No number was given, so isFinishing() being true right after setup means finish() was
        // called while the activity was being created.
        assertTrue(activity.isFinishing());
    }

    /** The track given to the business tab while it is on no page is kept for it, not thrown on (it crashed). */
    @Test
    public void theBusinessTabOnNoPageKeepsTheTrack() {
        WaybillTrackResponse.DataBean data = new WaybillTrackResponse.DataBean();
        data.setResult(new WaybillTrackResponse.DataBean.Result());
        data.getResult().setWaybillMasterInfo(new WaybillTrackResponse.DataBean.Result.WaybillMasterInfoBean());
        BizInfoFragment tab = new BizInfoFragment();
        // The tab was never added, so it has no view; setData must only keep the track.
        tab.setData(data);
        // assertSame checks that the very object passed in is stored in mData, which the test
        // reaches directly from the same package.
        assertSame(data, tab.mData);
    }

    /** The business tab on its page, given a track without the waybill's master info, shows none (it crashed). */
    @Test
    public void theBusinessTabTakesATrackWithoutMasterInfo() {
        WaybillTrackResponse.DataBean data = new WaybillTrackResponse.DataBean();
        data.setResult(new WaybillTrackResponse.DataBean.Result());
        BizInfoFragment tab = new BizInfoFragment();
        // commitNow attaches the tab synchronously, so its view exists before setData is called.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setData(data);
        // With no master info, the field is left with empty text.
        assertEquals("", ((TextView) tab.getView().findViewById(R.id.zpb_ysk)).getText().toString());
    }
}
