/*
 * Tests the load-by-code page against answers set through ZybPageTest.answers(). Each test seeds
 * queryloadtask, adds the page to a bare host activity and types a code. It then waits for the
 * bottom button to read 扫码装车, which shows that a task loaded. From there the tests cover three
 * cases: an unknown code bringing the cover back, the button opening the typed-input loading page,
 * and that input page, rebuilt by an activity recreate, still sending doload with the loaded
 * order's code. Each step waits on a visible result, such as a text, a toast or a resumed
 * fragment, rather than on a fixed delay.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.scan.LoadTruckInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * The driver types a merged load-order code; its task is loaded and offered for loading. A
 * code the backend knows no task for is told invalid and the cover stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadByManagerFragmentTest extends ZybPageTest {

    /**
     * Sets the text and fires IME_ACTION_DONE on the field, as the keyboard's done key does. The
     * page's editor-action handling is what sends the query, so setText alone would not.
     */
    private static void type(LoadByManagerFragment page, String code) {
        EditText field = (EditText) page.getView().findViewById(R.id.fragment_manual_input_id);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aTypedLoadOrderCodeLoadsItsTask() throws Exception {
        // answers() makes the answer folder once per test under the TemporaryFolder, and put fixes
        // what queryloadtask returns. Here that is one task with status 200, one shop, one order
        // and one waybill.
        Answers answers = answers();
        answers.put("mtop.milavan.tms.trans.retail.queryloadtask",
                "{\"result\": [{\"shipperName\": \"杭州仓配中心\", \"scheduleCenterCode\": \"SC01\","
                        + " \"loadOrderCode\": \"LO2001\", \"loadOrderStatus\": 200, \"toList\": [{\"toCode\": \"S01\","
                        + " \"toName\": \"文三路便利店\", \"orderList\": [{\"orderCode\": \"O1\", \"orderSubType\": 1,"
                        + " \"orderStatus\": 300, \"waybillList\": [{\"waybillCode\": \"W1\", \"waybillStatus\": 300}]}]}]}]}");
        FragmentActivity activity = host();
        final LoadByManagerFragment page = new LoadByManagerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        final TextView bottom = (TextView) page.getView().findViewById(R.id.fragment_truckloading_operatorname_id);

        // The code is typed with spaces around it, and the request checked below carries "LO2001",
        // so the page trims before sending.
        type(page, " LO2001 ");
        Answers.waitFor(() -> "扫码装车".equals(bottom.getText().toString()));
        assertEquals("mtop.milavan.tms.trans.retail.queryloadtask", MtopBackend.lastRequest().getApiName());
        assertEquals("2.0", MtopBackend.lastRequest().getVersion());
        assertEquals("LO2001", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
        // With a task loaded, the cover over the page is gone.
        assertEquals(View.GONE, page.getCoverLayoutView().getVisibility());

        // The answer is switched to an empty result list, so the next query finds no task for the
        // code.
        answers.put("mtop.milavan.tms.trans.retail.queryloadtask", "{\"result\": []}");
        type(page, "LO9999");
        // An empty list gives the invalid-order toast, and the cover is shown again over the page.
        Answers.waitFor(() -> "此装车单无效，请切换装车单重新加载！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LO9999", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
        assertEquals(View.VISIBLE, page.getCoverLayoutView().getVisibility());
    }

    /** A task waiting to load: 扫码装车 opens the typed-input loading page. */
    @Test
    public void scanToLoadOpensTheInputPage() throws Exception {
        // The same task as in the first test, with the shipper and shop names left out.
        answers().put("mtop.milavan.tms.trans.retail.queryloadtask",
                "{\"result\": [{\"loadOrderCode\": \"LO2001\", \"loadOrderStatus\": 200, \"toList\": [{\"toCode\": \"S01\","
                        + " \"orderList\": [{\"orderCode\": \"O1\", \"orderSubType\": 1, \"orderStatus\": 300,"
                        + " \"waybillList\": [{\"waybillCode\": \"W1\", \"waybillStatus\": 300}]}]}]}]}");
        final FragmentActivity activity = host();
        LoadByManagerFragment page = new LoadByManagerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        final TextView bottom = (TextView) page.getView().findViewById(R.id.fragment_truckloading_operatorname_id);
        type(page, "LO2001");
        Answers.waitFor(() -> "扫码装车".equals(bottom.getText().toString()));

        // The wait passes only for a resumed LoadTruckInputFragment whose input field is shown.
        bottom.performClick();
        Answers.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LoadTruckInputFragment && f.isResumed()) {
                    return f.getView().findViewById(R.id.fragment_manual_input_id).isShown();
                }
            }
            return false;
        });
    }

    /** The typed-input loading page, made again by the system, keeps its task and loads a typed waybill (it lost it). */
    @Test
    public void theInputPageMadeAgainBySystemKeepsItsTask() throws Exception {
        answers().put("mtop.milavan.tms.trans.retail.queryloadtask",
                "{\"result\": [{\"loadOrderCode\": \"LO2001\", \"loadOrderStatus\": 200, \"toList\": [{\"toCode\": \"S01\","
                        + " \"orderList\": [{\"orderCode\": \"O1\", \"orderSubType\": 1, \"orderStatus\": 300,"
                        + " \"waybillList\": [{\"waybillCode\": \"W1\", \"waybillStatus\": 300}]}]}]}]}");
        // The ActivityController is kept, and not only its activity, so the test can recreate the
        // host later.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoadByManagerFragment page = new LoadByManagerFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        final TextView bottom = (TextView) page.getView().findViewById(R.id.fragment_truckloading_operatorname_id);
        type(page, "LO2001");
        Answers.waitFor(() -> "扫码装车".equals(bottom.getText().toString()));
        bottom.performClick();
        Answers.waitFor(() -> input(host.get()) != null);

        // recreate destroys the activity and builds a new one, as the system does on a
        // configuration change. input(host.get()) then searches the new activity's fragment
        // manager.
        host.recreate();
        LoadTruckInputFragment again = input(host.get());
        EditText field = (EditText) again.getView().findViewById(R.id.fragment_manual_input_id);
        field.setText("W1");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rebuilt page sends doload with the typed waybill W1 as orderCode and LO2001 as
        // loadOrderCode. It can only have that code from the state it kept across the recreate.
        Answers.waitFor(() -> "mtop.milavan.tms.trans.retail.doload".equals(MtopBackend.lastRequest().getApiName()));
        assertEquals("W1", MtopBackend.lastRequest().dataParams.get("orderCode"));
        assertEquals("LO2001", MtopBackend.lastRequest().dataParams.get("loadOrderCode"));
    }

    /**
     * Returns the first resumed LoadTruckInputFragment, or null while none is resumed. The null is
     * what the wait in the test above treats as not yet.
     */
    private static LoadTruckInputFragment input(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadTruckInputFragment && f.isResumed()) {
                return (LoadTruckInputFragment) f;
            }
        }
        return null;
    }
}
