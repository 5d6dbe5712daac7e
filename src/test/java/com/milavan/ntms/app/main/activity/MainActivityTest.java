/*
 * Checks that tapping a message notification opens the legacy home and its ranking drawer. setUp
 * starts the main module, signs in, parses a login that holds station 11 and the arrival
 * permission, and selects product 1. The test answers the ranking API and sends a notification
 * through MessageCenter. It fires that notification's content intent and builds MainActivity from
 * the intent that was started. It then waits for the drawer's rank title, clicks through to the
 * ranking page, and checks the request, the list and the courier's own row. tearDown dismantles
 * the MessageCenter singleton through reflection only when this test created it.
 */
package com.milavan.ntms.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.main.MessageCenter;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.MainTestSetup;
import com.milavan.ntms.app.main.fragment.PostmanRankFragment;
import com.milavan.wireless.sdk.database.MsgItemModel;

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

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;
import rx.Subscription;

/** The legacy home with its drawer, which a message's notification opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    /**
     * The gateway API whose answer feeds both the drawer and the ranking page.
     */
    private static final String RANKING = "mtop.milavan.tms.wireless.facade.rate.dimensionRanking";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    /**
     * True when the singleton did not exist before sendNotification, so tearDown only tears down a
     * centre this test made.
     */
    private boolean mMadeMessageCenter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        MainTestSetup.init(app, folder.getRoot());
        // The login SDK session must exist before the login answer is parsed.
        MainTestSetup.signIn("cn-sid-14");
        // the login answer, with the arrival permission the legacy home lists
        LoginManager.parseLoginInfo(JSON.parseObject("{\"session\":\"s-14\",\"userInfo\":{\"userId\":7014,\"name\":\"小吴\"},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],"
                + "\"permissions\":[{\"id\":\"1\",\"code\":\"doSiteArrived\",\"title\":\"到站\",\"productId\":1}]}", UserData.class));
        // Product 1 matches the productId of both the station and the permission in the login
        // answer.
        UserManager.setCurrentProductId(1);
    }

    @After
    public void tearDown() throws Exception {
        // The message centre the notification made lets go of the event bus.
        if (mMadeMessageCenter) {
            // Unsubscribes both event-bus subscriptions so the centre stops receiving events after
            // the test.
            for (String name : new String[]{"subscriptionLogin", "subscriptionMsg"}) {
                ((Subscription) messageCenterField(name).get(MessageCenter.getInstance())).unsubscribe();
            }
            // Nulls the static instance so the next getInstance builds a fresh centre.
            messageCenterField("instance").set(null, null);
        }
        UserManager.setCurrentProductId(-1);
        MainTestSetup.undo();
        Answers.clear();
    }

    /**
     * The MessageCenter fields used here are read reflectively, so access checks are switched off.
     */
    private static Field messageCenterField(String name) throws Exception {
        Field field = MessageCenter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Polls through Answers.waitFor, which lets asynchronous answers reach the views.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        Answers.waitFor(done);
    }

    /**
     * A message's notification opens the legacy home, which shows the station and, in its
     * drawer, the courier's ranking; from there the ranking page lists the station's couriers, the
     * courier's own place below them.
     */
    @Test
    public void theDrawerShowsTheRankingAndOpensTheRankingPage() throws Exception {
        // Two couriers: 7001 at place 1, and the signed-in courier 7014 at place 12, who is shown
        // in the own-place row.
        answers.put(RANKING, "{\"data\":{\"dimensionList\":["
                + "{\"postmanId\":7001,\"postmanName\":\"小李\",\"rateRanking\":1,\"rateScore\":\"4.95\"},"
                + "{\"postmanId\":7014,\"postmanName\":\"小吴\",\"rateRanking\":12,\"rateScore\":\"4.60\"}],"
                + "\"rateContentTop\":[\"本月服务之星：小李\"]}}");
        // A message's notification is tapped.
        MsgItemModel message = new MsgItemModel();
        message.title = "排名更新";
        message.content = "本月排名已更新";
        message.msgId = "msg-31";
        // Checked before getInstance, because a null field means the call below creates the
        // centre.
        mMadeMessageCenter = messageCenterField("instance").get(null) == null;
        MessageCenter.getInstance().sendNotification(app, message);
        // The message keeps its own id, which its stored row and shown mark go by.
        assertEquals("msg-31", message.msgId);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the first notification's PendingIntent makes Robolectric record the activity
        // start read on the next line.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager proves that the intent targets MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // The home is built from the tapped intent, so it sees the same extras as a real tap.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // The drawer fills asynchronously, so this polls until the rank title shows the expected
        // level text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = (TextView) home.findViewById(R.id.main_tv_rank_titlename);
                return title != null && "银牌快递员".equals(title.getText().toString());
            }
        });
        // The station name comes from distCenter 11 of the login answer.
        assertEquals("东站", ((TextView) home.findViewById(R.id.user_permission)).getText().toString());

        // Clicking this view opens the ranking page.
        home.findViewById(R.id.main_tv_nextlevel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MtopRequest last = MtopBackend.lastRequest();
                View mine = home.findViewById(R.id.rl_myrate);
                // Both must hold: the ranking request has gone out, and the own-place row has been
                // made visible by its answer.
                return last != null && RANKING.equals(last.getApiName()) && mine != null && mine.getVisibility() == View.VISIBLE;
            }
        });
        // The request is made for the signed-in courier 7014.
        assertEquals("7014", MtopBackend.lastRequest().dataParams.get("postmanId"));
        // Container 2000 is where the ranking page is shown.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(2000);
        assertTrue(shown instanceof PostmanRankFragment);
        // One list row for each of the two dimensionList entries.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }
}
