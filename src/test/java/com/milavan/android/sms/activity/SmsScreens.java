/*
 * Helpers that set up a signed-in courier and drive SMSActivity in Robolectric the way its deep
 * link and template list do. signIn sets process-wide state (Config, AppMtopManager and the
 * current UserManager user), so a test calls it before open or openSendPage. openSendPage builds
 * on open and await: it waits for the template list to fill, clicks the first row and then the
 * recipients button, and waits until SMSSendFragment is on top of the back stack. await pumps the
 * paused main looper between polls so results posted there get delivered.
 */
package com.milavan.android.sms.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerUtil2;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSSendFragment;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/** Opens the SMS module as its route does, for a signed-in courier, and waits on its answers. */
final class SmsScreens {

    /**
     * Only static helpers; no instances are made.
     */
    private SmsScreens() {
    }

    static void signIn() {
        final Application app = RuntimeEnvironment.getApplication();
        // Config is initialised first because the IMtopConfig below asks Config for its indexes,
        // build env and ttid each time it is called.
        Config.init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            // Logging is off, and setBuildEnv ignores its argument, so the environment stays
            // whatever Config reports.
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
        // Gson fills only userInfo's userId and cpCode; every other UserData field keeps Gson's
        // default of null or zero.
        UserManager.setUserData(new Gson().fromJson(
                "{\"userInfo\":{\"userId\":1001,\"cpCode\":\"CP01\"}}", UserData.class));
    }

    /** tms://sms?key_fragment=KEY, the route the home tiles and the waybill detail open. */
    static SMSActivity open(String fragmentKey) {
        // The fragment key travels as the key_fragment query parameter of an ACTION_VIEW URI
        // rather than as an intent extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tms://sms?key_fragment=" + fragmentKey));
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the caller looks them up.
        return Robolectric.buildActivity(SMSActivity.class, intent).setup().get();
    }

    /** The send page, as a person reaches it: the templates open and the first is picked. */
    static SMSActivity openSendPage() throws Exception {
        final SMSActivity activity = open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        final RecyclerView templates = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        // The list fills asynchronously, so the first row's holder stays null until the adapter
        // has data and a layout pass has run; clicking earlier would throw a NullPointerException.
        await(() -> templates.findViewHolderForAdapterPosition(0) != null);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The template is clicked first, so the button is pressed after a template has been
        // picked, as a person would do it.
        activity.findViewById(R.id.b_select_recipients).performClick();
        await(() -> top(activity) instanceof SMSSendFragment);
        return activity;
    }

    static Fragment top(SMSActivity activity) {
        // Reads the top of the support FragmentManager's stack; openSendPage polls this to know
        // the send page is showing.
        return FragmentManagerUtil2.getStackTopFragment(activity.getSupportFragmentManager());
    }

    /** Runs the main looper until the condition holds: the answers come from a worker thread. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 s of wall-clock time. The condition is checked first, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen never got there");
            }
            // idle() runs every task queued on the main looper; the 10 ms sleep gives the worker
            // thread time to post its next result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work queued by the step that made the condition true, such as layout
        // after the data arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
