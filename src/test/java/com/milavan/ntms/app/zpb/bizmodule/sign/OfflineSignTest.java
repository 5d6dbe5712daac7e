/*
 * Tests the offline sign store directly, without any page. Each test starts from an empty store
 * and an initialised gateway stub. A sign is saved with save(), its waybill is added to the hidden
 * result list, and compensate() drives the retry on the main looper until its callback reports a
 * count and an error. The restart test clears the singleton by reflection so the next
 * getInstance() rebuilds from what was stored.
 */
package com.milavan.ntms.app.zpb.bizmodule.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.Action;
import com.milavan.ntms.app.zpb.utils.Action2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import mtopsdk.stub.MtopBackend;

/**
 * Offline retry: a sign that failed for want of network is kept with its waybill hidden from
 * the pending list, and the retry sends it to site.dofedback; kept signs survive a restart, the
 * store holds at most sKeepCount, and a sign the gateway refuses is not kept for ever.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineSignTest {

    /**
     * Holds the retry callback's answer as {sent count, error}. It stays null until the callback
     * runs.
     */
    private Object[] mResult;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Uploads that earlier tests' pages left in the task list are not this test's: cancelled,
        // the app's init below drops them instead of sending them beside this test's requests.
        for (ITask task : TaskManager.instance().allTasks()) {
            task.cancel();
        }
        // The common manager is initialised first and the gateway second, and only then is the
        // store emptied, so each test starts with no kept signs.
        XCommonManager.init(app);
        CourierTestSetup.initMtop(app);
        OfflineSign.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        // Removes the answer directory that the refusal test points the stub at, so later tests
        // get the stub's usual answers.
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    private static DoFedbackRequest sign(String waybillNo) {
        DoFedbackRequest request = new DoFedbackRequest("sendTask");
        request.setWaybillNo(waybillNo);
        return request;
    }

    private static WayBillItem item(String waybillNo) {
        WayBillItem item = new WayBillItem();
        item.setWaybillNo(waybillNo);
        return item;
    }

    /**
     * The callback writes into a one-element array because the anonymous class can only capture
     * effectively final locals. If check() does not call back before returning, the answer stays
     * at -1.
     */
    private int checked() {
        final int[] answer = {-1};
        OfflineSign.getInstance().check(new Action<Integer>() {
            @Override
            public void call(Integer data) {
                answer[0] = data;
            }
        });
        return answer[0];
    }

    /**
     * compensate() is called with sKeepCount as the limit. The main looper is then run every 20 ms
     * until the callback fills mResult, and after ten seconds the method returns with mResult
     * still null.
     */
    private void compensate() throws InterruptedException {
        mResult = null;
        OfflineSign.getInstance().compensate(OfflineSign.sKeepCount, new Action2<Integer, Throwable>() {
            @Override
            public void call(Integer data, Throwable error) {
                mResult = new Object[]{data, error};
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (mResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aKeptSignIsHiddenFromTheListAndSentAgainOnRetry() throws Exception {
        // save() keeps the request under its waybill number, and addOfflineSignResult() adds the
        // waybill to the list that getOfflineSignResult() returns.
        OfflineSign.getInstance().save("9001000000001", sign("9001000000001"));
        OfflineSign.getInstance().addOfflineSignResult(item("9001000000001"));
        assertEquals(1, checked());
        assertEquals("9001000000001", OfflineSign.getInstance().getOfflineSignResult().getResult().get(0).getWaybillNo());

        compensate();

        // One sign sent and no error, so the stub answered dofedback for this waybill.
        assertEquals(1, mResult[0]);
        assertNull(mResult[1]);
        assertEquals("mtop.milavan.sms.practice.site.dofedback", MtopBackend.lastRequest().getApiName());
        assertEquals("9001000000001", MtopBackend.lastRequest().dataParams.get("waybillNo"));
        // After a successful retry, check() reports nothing kept and the result list is empty.
        assertEquals(0, checked());
        assertTrue(OfflineSign.getInstance().getOfflineSignResult().getResult().isEmpty());
    }

    @Test
    public void keptSignsSurviveARestartAndTheStoreIsBounded() throws Exception {
        OfflineSign.getInstance().save("9001000000001", sign("9001000000001"));
        // The same waybill signed again replaces its kept sign.
        OfflineSign.getInstance().save("9001000000001", sign("9001000000001"));
        OfflineSign.getInstance().addOfflineSignResult(item("9001000000001"));

        // Setting the static sInstance to null makes the next getInstance() build a new store. The
        // counts read after that come from what the old store kept, as after a restart.
        Field instance = OfflineSign.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The two saves of the same waybill leave one kept sign.
        assertEquals(1, OfflineSign.getInstance().containCount());
        assertEquals(1, OfflineSign.getInstance().getOfflineSignResult().getResult().size());

        assertFalse(OfflineSign.getInstance().isFull());
        // Together with the first sign, the loop fills the store to exactly sKeepCount. If
        // sKeepCount were 3, it would add "9001000010002" and "9001000010003".
        for (int i = 2; i <= OfflineSign.sKeepCount; i++) {
            OfflineSign.getInstance().save("90010000" + (10000 + i), sign("90010000" + (10000 + i)));
        }
        assertTrue(OfflineSign.getInstance().isFull());
    }

    @Test
    public void aRefusedSignIsDroppedAndTheRefusalReported() throws Exception {
        // The stub is pointed at an empty directory, so it has no answer for dofedback and the
        // retry is refused.
        File empty = Files.createTempDirectory("no-answers").toFile();
        System.setProperty(MtopBackend.DIR_PROPERTY, empty.getAbsolutePath());
        OfflineSign.getInstance().save("9001000000002", sign("9001000000002"));

        compensate();

        // Nothing was sent and the error is an MtopException, yet check() reports 0, so the
        // refused sign was removed from the store.
        assertEquals(0, mResult[0]);
        assertTrue(mResult[1] instanceof MtopMgr.MtopException);
        assertEquals(0, checked());
    }
}
