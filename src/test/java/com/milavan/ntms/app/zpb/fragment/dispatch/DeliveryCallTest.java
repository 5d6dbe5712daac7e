package com.milavan.ntms.app.zpb.fragment.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.fragment.dispatch.dialog.CallOptionsDialog;
import com.milavan.ntms.app.zpb.ispeech.SmartCallGroupFragment;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import mtopsdk.stub.MtopBackend;

/**
 * A delivery row's phone button, and the list's group call. With smart calls on it offers a plain dial or a free (smart)
 * call: the plain dial asks for the receiver's privacy number (aliqin.getSecretMobile) and dials
 * it, and dials it again later without asking; the free call places a smart call for the row's
 * receiver. Without smart calls the button dials at once; a refused privacy number dials the
 * receiver's own number, and a masked number is not dialed. The busy dialog of the privacy
 * number's request is gone once it is answered, so the list can be used again. The group call
 * lists the receivers of the day's areas and calls the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeliveryCallTest extends StationScanTestBase {

    private static final String SECRET = "mtop.milavan.tms.wireless.facade.aliqin.getSecretMobile";
    private static final String SCALL = "mtop.milavan.tms.wireless.facade.scall.call";

    @Before
    public void courier() throws Exception {
        XCommonManager.init(app);
        signIn();
        // The day's tasks as a fresh start has them: none yet.
        SendDataManager.getInstance(1).clear();
    }

    @After
    public void noSmartCalls() {
        forgetDeliveryList();
    }

    /** The delivery list with the first row open, and the tap on its phone button. */
    private DispatchingFragment callFirstRow() {
        DispatchingFragment list = openInContainer("sendTask", DispatchingFragment.class);
        later();
        fixAt(30.27, 120.03);
        later();
        list.getView().findViewById(R.id.appzpb_dispatch_item_call).performClick();
        idle();
        return list;
    }

    /** Taps an option of the call dialog. */
    private void choose(int option) {
        RecyclerView options = (RecyclerView) top(CallOptionsDialog.class).getView().findViewById(R.id.list);
        options.getChildAt(option).performClick();
        idle();
    }

    /** No busy dialog left over the list. */
    private static void notBusy() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    private String dialled() {
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().getSchemeSpecificPart();
    }

    @Test
    public void aPlainDialCallsTheReceiversPrivacyNumber() throws Exception {
        answer(SECRET, "{\"data\":{\"secretMobile\":\"17000000001\"}}");
        DispatchingFragment list = callFirstRow();
        RecyclerView options = (RecyclerView) top(CallOptionsDialog.class).getView().findViewById(R.id.list);
        assertEquals("普通拨号", ((TextView) options.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("免费呼叫", ((TextView) options.getChildAt(1).findViewById(R.id.text)).getText().toString());

        choose(0);
        assertEquals(SECRET, lastApi());
        assertEquals("13800000001", lastParam("mobileA"));
        assertEquals("9001000000001", lastParam("upPackageId"));
        assertEquals("17000000001", dialled());
        notBusy();

        // The number is kept for the waybill: the next call dials it without asking.
        Object asked = MtopBackend.lastRequest();
        list.getView().findViewById(R.id.appzpb_dispatch_item_call).performClick();
        idle();
        choose(0);
        assertSame(asked, MtopBackend.lastRequest());
        assertEquals("17000000001", dialled());
    }

    /** The free call: refused, the courier is told; placed, he is told the call is on its way. */
    @Test
    public void aFreeCallPlacesASmartCallForTheReceiver() throws Exception {
        fail(SCALL, "FAIL_BIZ_BUSY", "系统繁忙");
        DispatchingFragment list = callFirstRow();
        choose(1);
        assertEquals("呼叫失败！", ShadowToast.getTextOfLatestToast());

        answer(SCALL, new String(Files.readAllBytes(Paths.get(MtopBackend.DEFAULT_DIR, SCALL + ".json")), StandardCharsets.UTF_8));
        list.getView().findViewById(R.id.appzpb_dispatch_item_call).performClick();
        idle();
        choose(1);
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("1个智能电话呼叫中...", ((TextView) toast.getChildAt(0)).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The list's group call: the checked receivers of the day's areas, called after a confirm. */
    @Test
    public void aGroupCallCallsTheCheckedReceivers() throws Exception {
        String task = "{\"receiveAddress\":\"文一西路969号\",\"waybillType\":1,";
        answer("mtop.milavan.sms.practice.site.getaggregatetasklist", "{\"result\":[{\"name\":\"文一西路\",\"id\":\"a1\",\"postmanTaskDOList\":["
                + task + "\"waybillNo\":\"9001000000011\",\"receiverName\":\"张三\",\"receiverMobile\":\"13800000003\"},"
                + task + "\"waybillNo\":\"9001000000012\",\"receiverName\":\"李四\",\"receiverMobile\":\"13800000004\"}]}]}");
        DispatchingFragment list = openInContainer("sendTask", DispatchingFragment.class);
        later();
        list.getView().findViewById(R.id.search_head_right0).performClick();
        idle();
        SmartCallGroupFragment page = top(SmartCallGroupFragment.class);
        page.getView().findViewById(R.id.call_batch_panel).performClick();
        assertEquals("请至少选中一个选项后拨打", ShadowToast.getTextOfLatestToast());

        // The area's receivers are listed under it; Li Si is checked.
        RecyclerView receivers = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        assertEquals("李四", ((TextView) receivers.getChildAt(2).findViewById(R.id.item_child_titleTextView)).getText().toString());
        receivers.getChildAt(2).performClick();
        idle();
        assertEquals("智能群呼(1)", text(page, R.id.call_batch_textView));

        page.getView().findViewById(R.id.call_batch_panel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认发起 文一西路 1个收件人的智能呼叫吗？",
                ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        idle();
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("1个智能电话呼叫中...", ((TextView) toast.getChildAt(0)).getText().toString());
    }

    /** Without smart calls: a refused privacy number dials the receiver; a masked number is not dialed. */
    @Test
    public void refusedAndMaskedNumbers() throws Exception {
        answer("mtop.milavan.tms.wireless.facade.scall.gatedswitch", "{\"data\":false}");
        fail(SECRET, "FAIL_BIZ_NO_SECRET", "无隐私号");
        callFirstRow();
        assertNull(top(CallOptionsDialog.class));
        assertEquals(SECRET, lastApi());
        assertEquals("13800000001", dialled());
        notBusy();

        answer("mtop.milavan.sms.practice.site.gettasklist", "{\"result\":[{\"waybillNo\":\"9001000000002\","
                + "\"receiverName\":\"李四\",\"receiverMobile\":\"138****0002\",\"receiveAddress\":\"文一西路1号\"}]}");
        callFirstRow();
        assertNotEquals(SECRET, lastApi());
        assertTrue(top(MessageDialogFragment.class).getArguments().toString().contains("138****0002,号码错误"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
