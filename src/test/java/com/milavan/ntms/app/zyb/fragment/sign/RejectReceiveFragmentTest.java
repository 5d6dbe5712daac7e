/*
 * Runs reject flows from the worklist with Robolectric shadows for the ZBar decoder and camera.
 * rejectTheFirstOrder signs in, opens the worklist, ticks the first order, taps 拒收 and sends a
 * position fix. rejectTheGoodsOrder first rewrites the default querytranstask reply so that the
 * order is one by goods. shown waits until a fragment found by tag is resumed.
 * signedWithTheStoreCode confirms the reject page, hands the code S001 to the sign scan page and
 * returns what dosign sent. Two tests go through to that sign; the other two stop at the reject
 * and scan pages.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.ZBarCamera;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.scan.RejectScanFragment;
import com.milavan.ntms.app.zyb.model.DDRejectCause;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;
import com.milavan.ntms.app.zyb.widget.RejectCountView;
import com.milavan.wireless.tmszbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The driver taps 拒收 on a ticked order, rejects all its packages with the first reason
 * offered, confirms with the shop's store code, and the order leaves the unsigned shops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ZBarCamera.Decoder.class, ZBarCamera.Camera.class})
public class RejectReceiveFragmentTest extends ZybPageTest {

    @Test
    public void aWholeOrderIsRejectedWithTheStoreCode() throws Exception {
        final TransGoodsFragment worklist = rejectTheFirstOrder();
        RejectReceiveFragment reject = shown(worklist, "RejectReceiveFragment");
        // Tapping the order's info view rejects all its packages at once.
        reject.getView().findViewById(R.id.fl_info_view).performClick();

        Map<String, String> sent = signedWithTheStoreCode(worklist, reject);
        assertEquals("700", sent.get("signMethod"));
        // The order has the single waybill WB1001, which is why its code is the whole waybillList.
        assertEquals("WB1001", sent.get("waybillList"));
        // rejectWaybillList is a JSON object mapping each rejected waybill to its reason text.
        assertEquals("{\"WB1001\":\"门店拒收\"}", sent.get("rejectWaybillList"));
        Answers.waitFor(() -> worklist.isResumed());
        assertEquals(0, worklist.getUnSignShopList().size());
    }

    /** A DD order's package takes the reason chosen on the reason page (it crashed on 确定). */
    @Test
    public void aDdPackageIsRejectedWithTheReasonChosenForIt() throws Exception {
        // The default reply file is read and its orderGroupType "1" is replaced with "DD".
        // String.replace changes every occurrence and leaves the text unchanged if there is none.
        String task = new String(Files.readAllBytes(new File(MtopBackend.DEFAULT_DIR,
                "mtop.milavan.tms.trans.retail.querytranstask.json").toPath()), StandardCharsets.UTF_8);
        answers().put("mtop.milavan.tms.trans.retail.querytranstask",
                task.replace("\"orderGroupType\": \"1\"", "\"orderGroupType\": \"DD\""));
        // Two causes under one category, 客户原因.
        answers().put("mtop.milavan.tms.trans.queryCause", "{\"result\": \"{\\\"客户原因\\\":[\\\"客户不在\\\",\\\"地址有误\\\"]}\"}");
        final TransGoodsFragment worklist = rejectTheFirstOrder();
        RejectReceiveFragment reject = shown(worklist, "RejectReceiveFragment");
        final ViewGroup packages = (ViewGroup) reject.getView().findViewById(R.id.ll_package_container);
        packages.getChildAt(0).performClick();

        DDRejectReasonFragment reasons = shown(worklist, "DDRejectReasonFragment");
        // The reason page's ListView is the first child of the R.id.list container.
        final ListView rows = (ListView) ((ViewGroup) reasons.getView().findViewById(R.id.list)).getChildAt(0);
        // One row before expanding: only the category is listed.
        Answers.waitFor(() -> rows.getCount() == 1);
        // Tapping the category row opens it, so its causes follow as rows 1 and 2; row 2 is 地址有误.
        rows.performItemClick(null, 0, 0);
        assertEquals("地址有误", ((DDRejectCause.DDRejectCauseItemData) rows.getItemAtPosition(2)).content);
        rows.performItemClick(null, 2, 2);
        // 确定 returns to the reject page with the reason applied to the tapped package only.
        reasons.getView().findViewById(R.id.btn_sure).performClick();

        Answers.waitFor(() -> reject.isResumed());
        assertTrue(packages.getChildAt(0).isSelected());
        // The order's one package is now rejected, so the status reads the cancel-all text.
        assertEquals(worklist.getString(R.string.receive_reject_cancel_all),
                ((TextView) reject.getView().findViewById(R.id.tv_order_status)).getText().toString());
        Map<String, String> sent = signedWithTheStoreCode(worklist, reject);
        // The DD package is sent with the reason chosen on the reason page rather than 门店拒收.
        assertEquals("{\"WB1001\":\"地址有误\"}", sent.get("rejectWaybillList"));
    }

    /** An order by goods: the goods scanned on 扫描拒收 come back chosen with their counts (none showed chosen). */
    @Test
    public void theGoodsScannedShowChosenWithTheirCounts() throws Exception {
        // Two goods: barcode 6901 with a count of 4, and barcode 6902 with a count of 2.
        final TransGoodsFragment worklist = rejectTheGoodsOrder(
                "{\"itemId\": \"I1\", \"itemName\": \"矿泉水\", \"itemBarCode\": \"6901\", \"itemNum\": 4},"
                + "{\"itemId\": \"I2\", \"itemName\": \"饼干\", \"itemBarCode\": \"6902\", \"itemNum\": 2}");
        final RejectReceiveFragment reject = shown(worklist, "RejectReceiveFragment");
        // search_head_right opens 扫描拒收 for the goods.
        reject.getView().findViewById(R.id.search_head_right).performClick();

        final RejectScanFragment scan = shown(worklist, "RejectScanFragment");
        scan.getView().findViewById(R.id.tv_title_right_scan).performClick();
        ScanInputFragment input = shown(worklist, "ScanInputFragment");
        ((EditText) input.getView().findViewById(R.id.et_input_scan)).setText("6902");
        input.getView().findViewById(R.id.btn_input_confirm_scan).performClick();
        Answers.waitFor(() -> scan.isResumed());
        // siv_input leaves the scan page and returns to the reject page with the goods that were
        // scanned.
        scan.getView().findViewById(R.id.siv_input).performClick();

        Answers.waitFor(() -> reject.isResumed());
        ViewGroup goods = (ViewGroup) reject.getView().findViewById(R.id.ll_package_container);
        View first = goods.getChildAt(0);
        // The scanned good comes first: 饼干 at index 0, though it was listed second. It shows
        // selected with its full count of 2, while 矿泉水 stays unselected.
        assertEquals("饼干", ((SkuItem) first.getTag()).getItemName());
        assertTrue(first.isSelected());
        assertEquals("2", ((RejectCountView) first.findViewById(R.id.reject_count_view)).getCountEtView().getText().toString());
        assertFalse(goods.getChildAt(1).isSelected());
    }

    /**
     * 扫描拒收 of an order by goods: back from 手动输入 with no code leaves the scan as it was (it
     * sounded 该商品已扫描 for the last code, and the next code scanned was not counted).
     */
    @Test
    public void aBackOutFromManualInputLeavesTheGoodsScanAsItWas() throws Exception {
        final TransGoodsFragment worklist = rejectTheGoodsOrder(
                "{\"itemBarCode\": \"6901\", \"itemName\": \"矿泉水\", \"itemNum\": 2},"
                + " {\"itemBarCode\": \"6902\", \"itemName\": \"方便面\", \"itemNum\": 1}");
        RejectReceiveFragment reject = shown(worklist, "RejectReceiveFragment");
        reject.getView().findViewById(R.id.search_head_right).performClick();
        final RejectScanFragment scan = shown(worklist, "RejectScanFragment");
        // The first code, 6901, is read while the scan page is showing.
        scanned("6901");
        assertEquals(scan.getString(R.string.common_scan_success), said(scan));

        scan.getView().findViewById(R.id.tv_title_right_scan).performClick();
        shown(worklist, "ScanInputFragment");
        // Backs out of manual input before any code is entered.
        worklist.getActivity().onBackPressed();
        Answers.waitFor(() -> scan.isResumed());
        // An empty label means nothing was announced for the back out.
        assertEquals("", said(scan));
        scanned("6902");
        assertEquals(scan.getString(R.string.common_scan_success), said(scan));
        // scanResultList holds the names in the order they were scanned, and each code is counted
        // once.
        assertEquals(Arrays.asList("矿泉水", "方便面"), scan.scanResultList);
    }

    /** The worklist's first order, made an order by goods with these goods, and 拒收 tapped. */
    private TransGoodsFragment rejectTheGoodsOrder(String goods) throws Exception {
        // Two chained replaces: orderSubType 1 becomes 3, and every waybill ending in
        // "waybillStatus": 300} gets the given goods appended as its orderDetailList.
        String task = new String(Files.readAllBytes(new File(MtopBackend.DEFAULT_DIR,
                "mtop.milavan.tms.trans.retail.querytranstask.json").toPath()), StandardCharsets.UTF_8);
        answers().put("mtop.milavan.tms.trans.retail.querytranstask", task.replace("\"orderSubType\": 1", "\"orderSubType\": 3")
                .replace("\"waybillStatus\": 300}", "\"waybillStatus\": 300, \"orderDetailList\": [" + goods + "]}"));
        return rejectTheFirstOrder();
    }

    /** What the scan page shows of the last code (its view is made again on coming back). */
    private static String said(RejectScanFragment scan) {
        return ((TextView) scan.getView().findViewById(R.id.tv_scan_center_top)).getText().toString();
    }

    /** A code the camera reads, past the scan page's window for a repeated read. */
    private static void scanned(String code) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The code is fed through the scan service after the looper has advanced, so the page
        // receives it like a camera read.
        BQCScanService.feedCode(code);
    }

    /** The worklist, its first order ticked and 拒收 tapped within reach of the shop. */
    private static TransGoodsFragment rejectTheFirstOrder() throws Exception {
        Worklist.signIn();
        TransGoodsFragment worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
        Worklist.button(worklist, R.id.layout_trans_bottom_left).performClick();
        // Latitude 30.28, longitude 120.10. The fix is sent after 拒收 is tapped, so it reaches the
        // location listeners that the reject flow has registered by then.
        Worklist.locate(30.28, 120.10);
        return worklist;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(TransGoodsFragment worklist, String tag) throws Exception {
        // The array hands the found fragment out of the lambda. The unchecked cast to T only
        // fails, with a ClassCastException, where the caller assigns the result.
        final Fragment[] page = new Fragment[1];
        Answers.waitFor(() -> (page[0] = worklist.getFragmentManager().findFragmentByTag(tag)) != null && page[0].isResumed());
        return (T) page[0];
    }

    /** 确定 on the reject page, then the shop's store code scanned: what the sign sent. */
    private static Map<String, String> signedWithTheStoreCode(TransGoodsFragment worklist, RejectReceiveFragment reject) throws Exception {
        // 确定 opens the sign scan page, which waits for the shop's store code.
        reject.getView().findViewById(R.id.b_confirm).performClick();
        RejectSignScanFragment scan = shown(worklist, "RejectSignScanFragment");
        assertTrue(scan.getView().isShown());
        // A decoder Result is built by hand and passed straight to handleResult, so the camera is
        // bypassed.
        Result code = new Result();
        code.setContents("S001");
        scan.handleResult(code);

        // The success toast is awaited first, so that dosign is the last request when its
        // parameters are read.
        Answers.waitFor(() -> worklist.getString(R.string.receive_reject_sign_scan_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.trans.retail.dosign", MtopBackend.lastRequest().getApiName());
        return MtopBackend.lastRequest().dataParams;
    }
}
