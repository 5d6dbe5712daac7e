/*
 * Robolectric tests of the waybill collect and batch collect pages. Each test opens the tile,
 * scans a code into et_scan_input, and reads the request the page sent. It then checks the page's
 * labels, message and count. For refusals the test points answers at an empty temporary folder and
 * writes answer files into it one by one. The phone layout test measures the window at 1080 by
 * 1920 px and checks that the scan field, message and count are wholly visible. It also checks
 * that success and refusal colour the input strip differently.
 */
package com.milavan.android.zfb.fragment;

import static com.milavan.android.zfb.ZfbPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The collect tile opens the waybill collect page; a scanned waybill is sent as a taking
 * operation and the answer's package, flow and delivery company are shown. The batch tile's
 * scanned bag shows its parcel count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectParcelFragmentTest {

    private static final String API = "mtop.com.milavan.dms.platform.operation.opt.inland.package";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        // Granted here and expected back as the permissionCode of the collect request.
        ZfbPages.grant("rfWaybillTake");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void scannedWaybillIsTakenAndItsPackageShown() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_COLLECT_PARCEL);
        CollectParcelFragment page = ZfbPages.page(activity);

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB1001");

        MtopRequest request = MtopBackend.lastRequest();
        assertEquals(API, request.getApiName());
        JSONObject data = new JSONObject(request.getData());
        assertEquals("WB1001", data.getString("barcode"));
        assertEquals("INLAND_OPT_TAKEN", data.getString("action"));
        assertEquals("rfWaybillTake", data.getString("permissionCode"));
        // No answer folder is set in this test, so the package, flow and company come from the
        // answers ZfbPages serves without one; spaces are stripped so the label's spacing does not
        // matter.
        assertTrue(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("PKG1001"));
        assertTrue(text(page, R.id.catv_flow).replace(" ", "").contains("杭州分拨"));
        assertTrue(text(page, R.id.catv_dist_cp).replace(" ", "").contains("快递一号"));
    }

    @Test
    public void failedAnswersShowTheGatewayMessageAndKeepTheFields() throws Exception {
        // The folder starts empty, so the first scan finds no answer file.
        ZfbPages.answerFrom(mFolder.getRoot());
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_COLLECT_PARCEL);
        CollectParcelFragment page = ZfbPages.page(activity);

        // No answer file: the gateway's failure.
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB2001");
        assertEquals("API不存在", text(page, R.id.tv_message));
        // No package number may appear after the failure.
        assertFalse(text(page, R.id.catv_way_bill_num).replace(" ", "").contains("PKG"));

        // A business warning is shown as a warning with its message.
        ZfbPages.answer(mFolder.getRoot(), API, "{\"ret\":[\"FAIL_BIZ_WARN_REPEAT::该运单已揽收\"],\"data\":{}}");
        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB2002");
        assertEquals("该运单已揽收", text(page, R.id.tv_message));
    }


    /** On a phone the scan field, the message and the count lie whole on the page; success and refusal differ in colour. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFieldMessageAndCountShowOnAPhone() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_COLLECT_PARCEL);
        View page = ZfbPages.page(activity).getView();
        ZfbPages.scan(page, R.id.et_scan_input, "WB1001");
        View decor = activity.getWindow().getDecorView();
        // 360 by 640 dp at xxhdpi (density 3) is exactly 1080 by 1920 px, the size the decor is
        // measured and laid out at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int id : new int[] {R.id.et_scan_input, R.id.tv_message, R.id.tv_left_content}) {
            View view = page.findViewById(id);
            Rect shown = new Rect();
            // A visible rect as tall as the view means the view is not clipped or scrolled off the
            // page.
            assertTrue(view + " lies on the page", view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
        TextView message = (TextView) page.findViewById(R.id.tv_message);
        int success = ((ColorDrawable) page.findViewById(R.id.siv_input).getBackground()).getColor();
        // After a success the message text colour must differ from the input strip's background.
        assertNotEquals(success, message.getCurrentTextColor());

        // The empty folder makes the next scan fail, so the strip should switch to the refusal
        // colour.
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.scan(page, R.id.et_scan_input, "WB2001");
        int refused = ((ColorDrawable) page.findViewById(R.id.siv_input).getBackground()).getColor();
        assertNotEquals(success, refused);
        assertNotEquals(refused, message.getCurrentTextColor());
    }

    @Test
    public void scannedBagIsTakenAndItsCountShown() throws Exception {
        ZfbPages.grant("rfBatchTaking");
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag",
                "{\"bigBagNo\":\"BAG01\",\"packageAmount\":12,\"flowText\":\"杭州分拨\"}");
        CollectParcelBatchFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_COLLECT_PARCEL_BATCH));

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "BAG01");

        assertEquals("INLAND_OPT_BATCH_TAKEN", new JSONObject(MtopBackend.lastRequest().getData()).getString("action"));
        // The count shows the answer's packageAmount of 12, not the number of scans made.
        assertEquals("12", text(page, R.id.tv_left_content));
        assertTrue(text(page, R.id.catv_set_pkg_num).replace(" ", "").contains("BAG01"));
    }
}
