/*
 * Drives the supplier pickup flow through ZybPageTest's helpers: the tile is granted, the list
 * opens with one unpicked order, and each test works that order's page against the mtop answers
 * kept in answers(). Setup also starts the object store uploader and registers a task listener
 * that blocks each background task at its start on a one-count latch, so a photo upload stays
 * queued until a test releases it. Teardown releases the latch, unregisters the listener, restores
 * the tile's earlier validity and clears the shared trunk load data. The queued helper scans both
 * task managers for any task of an order.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskBackgroundManager;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.widget.RefreshRecyclerView;
import com.milavan.wireless.sdk.upload.dss.DssUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import mtopsdk.stub.MtopBackend;

/**
 * The supplier's pickup tile lists the load order's unpicked orders; the driver dials the
 * sender, collects the order with a changed count, weight and volume and a photo: doload gets
 * them, the order moves to the done tab, and then the photo, stored, is posted for the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickTaskListFragmentTest extends ZybPageTest {

    /**
     * The tile's validity before this test, put back in dropTile so later tests see it unchanged.
     */
    private boolean granted;
    /** Holds the photo's upload (a worker in the background) until the collection is checked. */
    private final CountDownLatch upload = new CountDownLatch(1);
    /**
     * Blocks the worker that starts a background task until upload is counted down. The latch has
     * a count of one, so after the first countDown every task starts at once. JUnit makes a new
     * test instance for each test, so each test begins with a fresh, closed latch.
     */
    private final OnTaskProgressListener holdUpload = new OnTaskProgressListener() {
        @Override public void onTaskStart(ITask task) {
            try {
                upload.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and lets the task go on.
                Thread.currentThread().interrupt();
            }
        }
        @Override public void onTaskWait(ITask task) { }
        @Override public void onTaskStop(ITask task, boolean success, String message) { }
        @Override public void onTaskProgress(ITask task, int progress, String message) { }
    };

    @Before
    public void grantTile() {
        // The login's permission list grants the pickup tile.
        granted = ZYBRouterManager.PAGE_ZYB_SUPPLIER_RECV.isValid();
        ZYBRouterManager.PAGE_ZYB_SUPPLIER_RECV.setValid(true);
        // As the start's AliSdkInitTask does: the object store of the app's bucket.
        DssUploader.getInstance().init(RuntimeEnvironment.getApplication(), "http://dss-daily.example/", "key", "secret", "ZPB", false);
        // Registered before any page opens, so the photo's upload, queued during the collection,
        // is already held.
        TaskBackgroundManager.instance().addOnTaskProgressListener(holdUpload);
    }

    @After
    public void dropTile() {
        // Released before the listener is removed, so no worker stays blocked in onTaskStart once
        // the test ends.
        upload.countDown();
        TaskBackgroundManager.instance().removeOnTaskProgressListener(holdUpload);
        ZYBRouterManager.PAGE_ZYB_SUPPLIER_RECV.setValid(granted);
        // DataManager is a singleton: clearing the load data keeps one test's load order from
        // carrying into the next.
        DataManager.getInstance().setTrunkLoadData(null);
    }

    /** The pickup list from its tile, with the load order shown. */
    static PickTaskListFragment open(FragmentActivity activity) throws Exception {
        final PickTaskListFragment list = openFromTile(activity, new PickTaskListFragment(),
                ZYBRouterManager.PAGE_ZYB_SUPPLIER_RECV);
        final TabLayout tabs = (TabLayout) list.getView().findViewById(R.id.fragment_trunk_tab);
        // The first tab's title counts the unpicked orders; (1) means the load task's answer has
        // been shown.
        Answers.waitFor(() -> "未完成订单(1)".equals(tabs.getTabAt(0).getText()));
        return list;
    }

    /** A row of the unpicked tab. */
    static View unpicked(PickTaskListFragment list, int position) {
        ViewPager pager = (ViewPager) list.getView().findViewById(R.id.fragment_trunk_pager);
        // The pager's first child is taken as the unpicked tab's RefreshRecyclerView; row() comes
        // from ZybPageTest.
        return row(((RefreshRecyclerView) pager.getChildAt(0)).getmRecyclerView(), position);
    }

    @Test
    public void anOrderIsCollectedWithItsPhoto() throws Exception {
        FragmentActivity activity = host();
        final PickTaskListFragment list = open(activity);
        // Opening the list sent queryloadtask, and nothing was sent after it.
        assertEquals("mtop.milavan.tms.trans.trunk.queryloadtask", MtopBackend.lastRequest().getApiName());
        View row = unpicked(list, 0);

        row.findViewById(R.id.item_trunk_order_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone icon starts a dial intent with the sender's number, not a direct call.
        assertEquals("tel:13800001601", dial.getDataString());

        row.findViewById(R.id.item_trunk_order_pick).performClick();
        final PickTaskOrderFragment[] order = new PickTaskOrderFragment[1];
        // The one-element array lets the lambda keep the fragment it found. Waiting for isResumed
        // as well as the tag keeps the view lookups below from running before the page is up.
        Answers.waitFor(() -> (order[0] = (PickTaskOrderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PickTaskOrderFragment")) != null && order[0].isResumed());
        View page = order[0].getView();
        // The planned 3 boxes, one more counted.
        page.findViewById(R.id.item_trunk_sign_detail_add).performClick();
        ((EditText) page.findViewById(R.id.fragment_trunk_pick_weight_number)).setText("13.2");
        ((EditText) page.findViewById(R.id.fragment_trunk_pick_volume_number)).setText("0.9");
        ((EditText) page.findViewById(R.id.fragment_trunk_pick_remark)).setText("多一箱");
        Camera.takePhoto(order[0]);
        // Confirm is tapped only after the photo is taken, because the page refuses a collection
        // without one, as anOrderWantsAPhotoAndACount checks.
        page.findViewById(R.id.fragment_trunk_pick_confirm).performClick();

        // The list comes back with its view made again.
        Answers.waitFor(() -> list.isResumed());
        TabLayout tabs = (TabLayout) list.getView().findViewById(R.id.fragment_trunk_tab);
        // Read on the list's new view after the single unpicked order was collected: done (2),
        // unpicked (0).
        assertEquals("已完成订单(2)", tabs.getTabAt(1).getText());
        assertEquals("未完成订单(0)", tabs.getTabAt(0).getText());
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.trunk.doload", MtopBackend.lastRequest().getApiName());
        assertEquals("SC1601", sent.get("scheduleCenterId"));
        assertEquals("LO1601", sent.get("loadOrderCode"));
        assertEquals("BO1601", sent.get("businessOrderCode"));
        assertEquals("TO1601", sent.get("transOrderCode"));
        // 3 planned boxes plus one tap on add gives 4.
        assertEquals("4", sent.get("packageNum"));
        assertEquals("13.2", sent.get("weight"));
        assertEquals("0.9", sent.get("volume"));
        assertEquals("多一箱", sent.get("remark"));

        // Until here the photo's upload has been held in onTaskStart; releasing it lets the
        // picture's post go out after doload.
        upload.countDown();
        Answers.waitFor(() -> "mtop.milavan.tms.trans.trunk.dopostpicture".equals(MtopBackend.lastRequest().getApiName()));
        sent = MtopBackend.lastRequest().dataParams;
        assertEquals("BO1601", sent.get("businessOrderCode"));
        assertEquals("TO1601", sent.get("transOrderCode"));
        String stored = sent.get("picUrl");
        // The stored key starts with the business order code and a slash.
        assertTrue(stored, stored.startsWith("BO1601/"));
        // The photo sits under the app's files dir at oss/ZPB/ plus the key, ZPB being the bucket
        // given to DssUploader in grantTile.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/ZPB/" + stored).isFile());
        // Ends only once neither task manager holds a task of BO1601, so no work from this test
        // runs into the next.
        Answers.waitFor(() -> !queued("BO1601"));
    }

    /** The order page of the first unpicked order. */
    private static PickTaskOrderFragment openFirstOrder(FragmentActivity activity) throws Exception {
        unpicked(open(activity), 0).findViewById(R.id.item_trunk_order_pick).performClick();
        final PickTaskOrderFragment[] order = new PickTaskOrderFragment[1];
        Answers.waitFor(() -> (order[0] = (PickTaskOrderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PickTaskOrderFragment")) != null && order[0].isResumed());
        return order[0];
    }

    @Test
    public void anOrderWantsAPhotoAndACount() throws Exception {
        PickTaskOrderFragment order = openFirstOrder(host());
        View page = order.getView();
        // With no photo taken, confirm shows the photo toast before any count check.
        page.findViewById(R.id.fragment_trunk_pick_confirm).performClick();
        assertEquals(text(R.string.upload_image_less_than_one), ShadowToast.getTextOfLatestToast());
        Camera.takePhoto(order);
        // An emptied count counts as none, and the minus button goes no lower.
        EditText count = (EditText) page.findViewById(R.id.fragment_trunk_pick_package_number);
        // The count is emptied; the minus tap then leaves 0 instead of going below it.
        count.setText("");
        page.findViewById(R.id.item_trunk_sign_detail_sub).performClick();
        assertEquals("0", count.getText().toString());
        page.findViewById(R.id.fragment_trunk_pick_confirm).performClick();
        assertEquals(text(R.string.upload_box_less_than_one), ShadowToast.getTextOfLatestToast());
        // The last request is still the list's query, so neither confirm sent doload.
        assertEquals("mtop.milavan.tms.trans.trunk.queryloadtask", MtopBackend.lastRequest().getApiName());
        assertTrue(order.isResumed());
    }

    @Test
    public void aRefusedCollectionStaysOnItsPage() throws Exception {
        // ret holds a failing code with a message after the ::, and the test expects that message
        // after the 揽收失败： toast prefix.
        answers().put("mtop.milavan.tms.trans.trunk.doload", "{\"ret\":[\"FAIL_BIZ_ORDER_CANCELLED::订单已取消\"],\"data\":{}}");
        final PickTaskOrderFragment order = openFirstOrder(host());
        Camera.takePhoto(order);
        order.getView().findViewById(R.id.fragment_trunk_pick_confirm).performClick();
        Answers.waitFor(() -> "揽收失败：订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.trans.trunk.doload", MtopBackend.lastRequest().getApiName());
        assertTrue(order.isResumed());
        // The photo, queued before the collection was sent, still goes to its order.
        upload.countDown();
        // The upload is free from the countDown above; the failed doload left the photo's task
        // queued, so the picture is still posted.
        Answers.waitFor(() -> "mtop.milavan.tms.trans.trunk.dopostpicture".equals(MtopBackend.lastRequest().getApiName()));

        // Taken on the second try: the page goes back to the list and nothing of the order stays queued.
        answers().put("mtop.milavan.tms.trans.trunk.doload", "{\"result\": true}");
        order.getView().findViewById(R.id.fragment_trunk_pick_confirm).performClick();
        // !isAdded shows the page has left for the list; !queued shows both the collection and the
        // upload have finished.
        Answers.waitFor(() -> !order.isAdded() && !queued("BO1601"));
    }

    /** A collection whose answer says its result is false is not taken: the page stays. */
    @Test
    public void aCollectionAnsweredFalseStaysOnItsPage() throws Exception {
        // result false, with no failing ret: the test still expects the 揽收失败 toast prefix.
        answers().put("mtop.milavan.tms.trans.trunk.doload", "{\"result\": false}");
        final PickTaskOrderFragment order = openFirstOrder(host());
        Camera.takePhoto(order);
        order.getView().findViewById(R.id.fragment_trunk_pick_confirm).performClick();
        // String.valueOf turns a missing toast into the text null, so startsWith fails and the
        // wait goes on instead of throwing.
        Answers.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("揽收失败"));
        assertTrue(order.isResumed());
    }

    /** Whether the order's collection or its photo's upload is still queued. */
    private static boolean queued(String order) {
        // Copies the foreground manager's tasks into a new list before adding the background ones,
        // so both queues are scanned.
        List<ITask> tasks = new ArrayList<>(TaskManager.instance().allTasks());
        tasks.addAll(TaskBackgroundManager.instance().allTasks());
        for (ITask task : tasks) {
            // Matched by prefix: any task whose id starts with the given business order code
            // counts, whatever follows.
            if (task.getTaskId().startsWith(order)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutTheTasksTheListShowsItsEmptyPage() throws Exception {
        // Without an answer for queryloadtask the list's request fails with the API-missing
        // message, and the list shows its empty layout.
        answers().remove("mtop.milavan.tms.trans.trunk.queryloadtask");
        final PickTaskListFragment list = openFromTile(host(), new PickTaskListFragment(),
                ZYBRouterManager.PAGE_ZYB_SUPPLIER_RECV);
        Answers.waitFor(() -> "API不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.ll_empty).getVisibility());
    }
}
