/*
 * Two Robolectric tests cover the MB client. The first initialises the client, polls until the
 * config fetched through the gateway is stored, and checks the realtime switch it turned on and
 * the entry passed to a late subscriber. It then sends an action event and polls the reported
 * requests for its waybill. The second test runs a durable event through start, two counts, an
 * argument and stop, and checks that a second stop fills nothing. The realtime switch is
 * process-wide, so tearDown turns it off again.
 */
package com.milavan.android.mblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.biz.MBSetting;
import com.milavan.android.mblib.biz.config.IMBConfigSubscriber;
import com.milavan.android.mblib.biz.config.MBConfig;
import com.milavan.android.mblib.biz.trace.MBTrace;
import com.milavan.android.mblib.model.MBEnvEnum;
import com.milavan.android.mblib.model.config.MBConfigBean;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.android.mblib.model.put.MBPutInfoModel;
import com.milavan.android.mblib.utils.MBConfigUtils;
import com.milavan.middleware.common.md.modal.MBActionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The MB client fetches its remote config through the mtop gateway when it starts and
 * hands each entry to its subscriber; business actions and durations are put to MB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBConfigTest {

    /**
     * Calls done() about every 20 ms and fails with the label once more than 10000 ms have passed;
     * a check that is already true returns without sleeping.
     */
    private static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Local callback so that the wait conditions can be written as anonymous classes.
     */
    private interface Check {
        boolean done();
    }

    /** The fetched config turned realtime reporting on for the whole process: later tests expect it off. */
    @After
    public void tearDown() {
        com.milavan.android.mblib.biz.MBSetting.setRealtimeValid(false);
    }

    @Test
    public void configIsFetchedAtStartAndReachesSubscribersThenActionsArePut() throws Exception {
        MBConfig config = MBConfig.instance();
        // init starts the config fetch without waiting for it, hence the poll on getConfigData.
        MBClient.instance().init(RuntimeEnvironment.getApplication(), "app-key", MBEnvEnum.ONLINE, "ttid@zpb_android");

        waitFor("config", new Check() {
            @Override
            public boolean done() {
                return MBConfig.instance().getConfigData() != null;
            }
        });
        // lastRequest holds the most recent gateway call, which here is the config fetch.
        assertEquals("mtop.milavan.mb.conf.getall", MtopBackend.lastRequest().getApiName());
        // The "realtime" entry went to the client's own subscriber.
        assertTrue(MBSetting.isRealtimeValid());
        // Fetched again only after five minutes.
        assertFalse(config.needUpdateConfig());

        // A synchronized list in case the subscriber callback runs off the test thread.
        final List<MBConfigBean> received = Collections.synchronizedList(new ArrayList<MBConfigBean>());
        config.subscribeConfig(new IMBConfigSubscriber() {
            @Override public void onConfigUpdate(MBConfigBean bean) { received.add(bean); }
            @Override public void cleanConfig() { }
            @Override public String getConfigKey() { return "show_mobile_card"; }
        });
        // Subscribing after the fetch delivers the stored entry at once, so size 1 is checked
        // without waiting.
        assertEquals(1, received.size());
        assertEquals("true", received.get(0).getConfValues());
        // That entry's period is over.
        assertFalse(MBConfigUtils.isNowTimeValid(received.get(0).getStartTime(), received.get(0).getEndTime()));
        // An unknown key yields null instead of throwing.
        assertNull(config.getConfig("no_such_key"));

        // With realtime on, an action goes out at once.
        MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
        // The extend value A-12 and the waybill WB1001 must both show up in the report's infos
        // parameter.
        feature.putExtend("siteAreaCode", "A-12");
        List<String> waybills = new ArrayList<String>();
        waybills.add("WB1001");
        MBTrace.sendEvent(new MBPutInfoModel.ActionPutBuilder().setFeature(feature).addWaybills(waybills).create());
        // Actions are read through lastReport, not lastRequest, and the match on the waybill keeps
        // an earlier report from being taken for this one.
        MtopRequest put = waitForPut("WB1001");
        String infos = put.dataParams.get("infos");
        assertTrue(infos, infos.contains("WB1001"));
        assertTrue(infos, infos.contains("A-12"));
        assertEquals("app-key", put.dataParams.get("appKey"));
    }

    private static MtopRequest waitForPut(final String waybill) throws InterruptedException {
        waitFor("put", new Check() {
            @Override
            public boolean done() {
                MtopRequest last = MtopBackend.lastReport();
                // String.valueOf maps a missing infos parameter to "null", which never contains
                // the waybill, so the poll keeps going.
                return last != null && String.valueOf(last.dataParams.get("infos")).contains(waybill);
            }
        });
        return MtopBackend.lastReport();
    }

    @Test
    public void durableEventIsSentWithItsDurationAndCountOnlyOnce() {
        MBTrace.startDurableEvent("cold_boot", 1L);
        MBTrace.countDurableEvent("cold_boot");
        MBTrace.countDurableEvent("cold_boot");
        MBTrace.putDurableEventArgs("cold_boot", "page", "Splash");
        MBPutInfoModel model = new MBPutInfoModel.DurablePutBuilder().create();
        MBTrace.stopDurableEvent("cold_boot", model);
        // Two countDurableEvent calls give a count of 2.
        assertEquals(2, model.args.get("count"));
        assertEquals("Splash", model.args.get("page"));
        assertNotNull(model.args.get("duration"));

        // Stopping again (or an event never started) sends nothing.
        MBPutInfoModel again = new MBPutInfoModel.DurablePutBuilder().create();
        // A second stop on the same name leaves the new model's args empty.
        MBTrace.stopDurableEvent("cold_boot", again);
        assertTrue(again.args.isEmpty());
    }
}
