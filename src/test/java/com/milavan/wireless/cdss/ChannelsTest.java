/*
 * One test takes a topic through both sync channels, the mtop request and an ACCS push, then
 * uploads a location track event through CDSS. A second test passes a push straight to
 * CDSS.onPushData. The monitor listener records each reported channel, or failed:channel:code, in
 * order, and a refresh listener counts topic refreshes. await polls a condition while idling the
 * main looper for 250 rounds with 20 ms sleeps, so about five seconds, and returns without
 * failing, which leaves the next assertion to report a timeout.
 */
package com.milavan.wireless.cdss;

import android.app.Application;
import android.os.Looper;

import com.milavan.middleware.common.dorado.CNDoradoManager;
import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.accs.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-sync channels (mtop request, ACCS push) and the location track riding on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelsTest {

    private static final String TOPIC = "delivery_msg_template";

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void topicSyncsOverMtopAndAccsAndTrackPointsGoOverCdss() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialisation is expected to succeed before any topic is set up.
        assertTrue(CNDoradoManager.getInstance().init(app, "test-appkey", "zpb_android_v1", "ttid", false));
        final List<String> ok = new ArrayList<>();
        CDSS.setMonitorListener(new MonitorListener() {
            @Override
            public void onSuccess(String channel) {
                ok.add(channel);
            }

            @Override
            public void onFailed(String channel, String errCode, String reason) {
                ok.add("failed:" + channel + ":" + errCode);
            }
        });
        final int[] refreshed = {0};
        // Counts refreshes of the topic: 1 after the fetch and 2 after the push.
        CDSS.addUpdateRefreshListener(TOPIC, new DataUpdateRefreshListener() {
            @Override
            public int refreshTime() {
                return 0;
            }

            @Override
            public void onRefresh() {
                refreshed[0]++;
            }
        });

        // the topic is fetched over the mtop channel and its answer stored
        CDSS.initTopics(new Topic(TOPIC, "1.0", true, TopicInitPriority.LOW));
        await(() -> "1.1".equals(CDSS.getTopicVersion(TOPIC)));
        assertEquals("mtop.milavan.dorado.client.requestservice.request", MtopBackend.lastRequest().getApiName());
        assertEquals("1.1", CDSS.getTopicVersion(TOPIC));
        assertEquals(1, refreshed[0]);
        // The fetch's success is the first monitor entry, reported on channel rpc.
        assertEquals("rpc", ok.get(0));

        // an update pushed down ACCS to the dorado service replaces it
        Map<String, String> services = new HashMap<>();
        // The dorado service name comes from CNDoradoManager, and the push below is sent to that
        // service.
        services.put("dorado", CNDoradoManager.getDoradoAccsServiceName());
        PushManager.getInstance().init(app, 0, "test-appkey", services, "ttid", null, null);
        // The push is handled synchronously: version 1.2 and the second refresh are checked with
        // no await.
        assertTrue(PushManager.getInstance().getClient().pushData("dorado", "d1",
                "{\"topic\":\"delivery_msg_template\",\"version\":\"1.2\",\"data\":[]}".getBytes(Charset.forName("UTF-8"))));
        assertEquals("1.2", CDSS.getTopicVersion(TOPIC));
        assertEquals(2, refreshed[0]);
        // The push is reported as a success on the keep-alive channel.
        assertTrue(ok.contains(CDSS.CHANNEL_KEEP_ALIVE));

        // a track event asked to go at once is uploaded through CDSS's request channel
        LocusParams params = new LocusParams();
        // Points go out through CDSS with location collection turned off.
        params.setTransferType("private_cdss");
        params.setOpenLocation(false);
        Locus.init(app, "trail_zpb_up", params);
        Locus.startTrack(app);
        TrackParams event = new TrackParams();
        event.setEventId("104");
        event.addParams("waybillCode", "W1");
        event.setUploadImmediately(true);
        // Records the monitor list's size before reporting, so await can tell when a new entry
        // arrives.
        final int before = ok.size();
        Locus.reportEventParams(app, event);
        // Marked for immediate upload, the event leaves no pending point.
        assertTrue(Locus.getPendingPoints().isEmpty());
        await(() -> ok.size() > before);
        assertEquals("rpc", ok.get(ok.size() - 1));
        // The upload went over rpc, and its request data carries event id 104.
        assertTrue(MtopBackend.lastRequest().getData().contains("104"));
    }

    @Test
    public void aPushWithANullVersionStillUpdatesTheTopic() {
        // A null version still counts as an update, and the stored version reads back as an empty
        // string.
        assertTrue(CDSS.onPushData("{\"topic\":\"t_null_version\",\"version\":null,\"data\":{\"a\":1}}"));
        assertEquals("", CDSS.getTopicVersion("t_null_version"));
    }
}
