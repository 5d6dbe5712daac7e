package com.milavan.ntms.app.zyb.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZBarCamera;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.NotScanCauseListFragment;
import com.milavan.ntms.app.zyb.fragment.SignWithPhotoFragment;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mtopsdk.stub.MtopBackend;

/**
 * The driver ticks an order on the worklist and taps 签收; the shop's store code, scanned,
 * is checked, the order is signed and leaves the worklist's unsigned shops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ZBarCamera.Decoder.class, ZBarCamera.Camera.class})
public class SignScanFragmentTest extends ZybPageTest {

    private TransGoodsFragment worklist;

    @After
    public void forgetReasonsAndGrants() {
        ReasonCache.clearReason();
        PermissionManager.setPermission(null);
    }

    private SignScanFragment openSignPage() throws Exception {
        Worklist.signIn();
        worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
        Worklist.button(worklist, R.id.layout_trans_bottom_right).performClick();
        // At the shop: inside its fence, so no distance prompt.
        Worklist.locate(30.28, 120.10);
        final SignScanFragment[] page = new SignScanFragment[1];
        Answers.waitFor(() -> (page[0] = (SignScanFragment) worklist.getFragmentManager()
                .findFragmentByTag("SignScanFragment")) != null);
        // The page passes its own product check, and its camera has the page's spare height.
        shadowOf(Looper.getMainLooper()).idle();
        View camera = page[0].getView().findViewById(R.id.appzpb_zbar_view);
        assertTrue(camera.isShown() && camera.getHeight() > 0);
        return page[0];
    }

    private static void scan(SignScanFragment page, String code) {
        Result scan = new Result();
        scan.setContents(code);
        page.handleResult(scan);
    }

    @Test
    public void aScannedStoreCodeSignsTheOrder() throws Exception {
        SignScanFragment page = openSignPage();
        scan(page, " S001 ");

        Answers.waitFor(() -> worklist.getString(R.string.receive_sign_scan_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.tms.trans.retail.dosign", MtopBackend.lastRequest().getApiName());
        assertEquals("OD1001", MtopBackend.lastRequest().dataParams.get("orderCode"));
        assertEquals("S001", MtopBackend.lastRequest().dataParams.get("toCode"));
        assertEquals("true", MtopBackend.lastRequest().dataParams.get("inElectricFence"));
        Answers.waitFor(() -> worklist.isResumed());
        assertEquals(0, worklist.getUnSignShopList().size());
    }

    /** Another shop's code signs nothing; a refused sign is told and the page stays. */
    @Test
    public void aWrongCodeOrARefusedSignLeavesTheOrderUnsigned() throws Exception {
        Answers answers = answers();
        answers.put("mtop.milavan.tms.trans.retail.checkStoreCode", "{\"result\": false}");
        final SignScanFragment page = openSignPage();
        scan(page, "S999");
        Answers.waitFor(() -> "mtop.milavan.tms.trans.retail.checkStoreCode".equals(MtopBackend.lastRequest().getApiName()));
        assertEquals("S999", MtopBackend.lastRequest().dataParams.get("storeCodeInfo"));

        answers.put("mtop.milavan.tms.trans.retail.checkStoreCode", "{\"result\": true}");
        answers.put("mtop.milavan.tms.trans.retail.dosign",
                "{\"ret\": [\"FAIL_BIZ_ORDER_SIGNED::订单已签收\"], \"data\": {}}");
        // A second code within 350 ms of the last is taken for a double read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        scan(page, "S001");
        Answers.waitFor(() -> "订单已签收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, page.isResumed());
        assertEquals(1, worklist.getUnSignShopList().size());
    }

    /** Without the store code: a reason, a photo, and the signed order leaves the worklist. */
    @Test
    public void anOrderSignedWithAPhotoGoesBackToTheWorklist() throws Exception {
        answers().put("mtop.milavan.tms.trans.retail.queryNotScanStoreCodeCause",
                "{\"reasons\": [{\"reasonCode\": \"1\", \"reasonText\": \"店码损坏\"}]}");
        // As the start's AliSdkInitTask does: the object store of the app's bucket.
        DssUploader.getInstance().init(RuntimeEnvironment.getApplication(), "http://dss-daily.example/", "key", "secret", "ZPB", false);
        SignScanFragment page = openSignPage();
        page.getView().findViewById(R.id.tv_photo).performClick();
        final NotScanCauseListFragment[] reasons = new NotScanCauseListFragment[1];
        Answers.waitFor(() -> (reasons[0] = (NotScanCauseListFragment) worklist.getFragmentManager()
                .findFragmentByTag("NotScanCauseListFragment")) != null && reasons[0].isResumed());
        row((RecyclerView) reasons[0].getView().findViewById(R.id.rv_list), 0).performClick();
        final SignWithPhotoFragment[] photo = new SignWithPhotoFragment[1];
        Answers.waitFor(() -> (photo[0] = (SignWithPhotoFragment) worklist.getFragmentManager()
                .findFragmentByTag("SignWithPhotoFragment")) != null && photo[0].isResumed());
        Camera.takePhoto(photo[0]);
        photo[0].getView().findViewById(R.id.b_confirm).performClick();

        // Signed: back on the worklist, the shop gone from its unsigned ones.
        Answers.waitFor(() -> worklist.isResumed());
        assertEquals(0, worklist.getUnSignShopList().size());
    }

    /** Without scanning, 电子签名 for an order without its shop and task is told no data (it crashed). */
    @Test
    public void aSignatureForAnOrderWithoutItsShopIsToldNoData() {
        Worklist.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignScanFragment page = SignScanFragment.newInstance(new OrderItem(), false, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.tv_dzqm_no_scan).performClick();
        assertEquals(host.getString(R.string.receive_error_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** On a phone, a page paused at once, before its camera opened, keeps the camera closed while paused. */
    @Test
    public void aPagePausedAtOnceKeepsItsCameraClosed() {
        Worklist.signIn();
        SPUtils.instance().init(RuntimeEnvironment.getApplication());
        AppConfig.savePDASetting(false);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        SignScanFragment page = SignScanFragment.newInstance(new OrderItem(), false, true);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(((ZBarScannerView) page.getView().findViewById(R.id.appzpb_zbar_view)).getScanState());
    }
}
