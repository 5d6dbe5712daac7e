/*
 * Exercises the vehicle seal, unseal and handover-QR flows from the handover menu. Every test
 * signs in first. menu() opens the tile, lays out its list and taps a row, and the PDA setting
 * decides which scan page opens: the phone page takes typed codes and the PDA page takes scanned
 * ones. Between codes the test waits out the page's 350 ms pause, because a code given sooner
 * would not be taken. The confirm button of the seal list sends the final request.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragmentV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Seal or unseal a vehicle from the transport handover menu. The driver's task code is checked
 * (xpm.checkshipment), each seal code is checked against the task, and the confirmed list goes out
 * with xpm.doseal or xpm.dounseal; the handover QR shows the station's attendance code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SealScanTest extends StationScanTestBase {

    @Before
    public void atTheStation() {
        // Runs before each test, so every flow starts with a signed-in station.
        signIn();
    }

    /** Opens the handover menu from its tile and taps one of its three rows. */
    private void menu(int row) throws Exception {
        SealSelectFragment select = openInContainer("smsLockAndUnlockVehicle", SealSelectFragment.class);
        RecyclerView list = (RecyclerView) select.getView().findViewById(R.id.list);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this
        // step, findViewHolderForAdapterPosition would return null and the click below would
        // throw.
        list.measure(0, 0);
        // The 1000 by 2000 layout gives the list enough room for all three menu rows to be bound.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // The seal page refuses codes just after it opens, so the first code is held back until
        // that pause has passed.
        waitForScanner();
    }

    /**
     * The seal page takes no code within 350 ms, by the wall clock, of its opening or of the last
     * code it took.
     */
    private void waitForScanner() throws Exception {
        // The start moment is taken when the wait begins. The check then returns true only once
        // more than 350 ms have passed: if the wait starts at t = 1000, it first passes at t =
        // 1351.
        final long last = System.currentTimeMillis();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() - last > 350;
            }
        });
    }

    /** The seal list's confirm button. */
    private void confirmList() {
        SealListFragment list = top(SealListFragment.class);
        assertNotNull(list);
        list.getView().findViewById(R.id.scan_seal_sure).performClick();
        idle();
    }

    @Test
    public void phoneSealOfAVehicle() throws Exception {
        // A false PDA setting makes the menu open the phone scan page, SealScanFragmentV2, whose
        // codes are typed in. The PDA test below sets it to true and gets SealScanFragment, which
        // takes scanned codes.
        AppConfig.savePDASetting(false);
        menu(1);                                  // 车辆锁封
        SealScanFragmentV2 scan = top(SealScanFragmentV2.class);

        typeCode(scan, "TASK2001");
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.checkshipment", lastApi());
        assertEquals("TASK2001", lastParam("shipmentCode"));
        // The seal flow sends actionType 14001 with the task check, and the test pins that value.
        assertEquals("14001", lastParam("actionType"));
        // Without this wait, the seal code would arrive within 350 ms of the task code and not be
        // taken.
        waitForScanner();
        typeCode(scan, "S0001");
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.checkseallog", lastApi());
        assertEquals("S0001", lastParam("sealCode"));
        // After one accepted seal code, the centre counter reads 1.
        assertEquals("1", text(scan, R.id.tv_scan_center_top));

        // siv_input opens the seal list, and that list's confirm button sends doseal.
        scan.getView().findViewById(R.id.siv_input).performClick();
        idle();
        confirmList();

        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.doseal", lastApi());
        assertEquals("TASK2001", lastParam("shipmentCode"));
        // The seal codes go out together in one sealCodeList parameter, so only the presence of
        // S0001 in it is checked.
        assertTrue(lastParam("sealCodeList").contains("S0001"));
        assertEquals("封签成功", ShadowToast.getTextOfLatestToast());
        // After a successful seal, the list page is no longer on top.
        assertNull(top(SealListFragment.class));
    }

    @Test
    public void pdaUnsealOfAVehicle() throws Exception {
        AppConfig.savePDASetting(true);
        menu(0);                                  // 车辆解封
        SealScanFragment scan = top(SealScanFragment.class);

        // Scanning the task code requests the task's unseal list at once, before any seal code is
        // given.
        scanCode(scan, "TASK2001");
        // The task's seals: S0001 already checked, S0002 still to check.
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.getunsealloglist", lastApi());
        waitForScanner();
        scanCode(scan, "S0002");
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.checkunseallog", lastApi());
        assertEquals("S0002", lastParam("sealCode"));
        waitForScanner();
        // S0002 is scanned a second time, after its check, before the list is confirmed.
        scanCode(scan, "S0002");
        confirmList();

        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.dounseal", lastApi());
        assertTrue(lastParam("sealCodeList").contains("S0002"));
        assertEquals("解封成功", ShadowToast.getTextOfLatestToast());
    }

    /** A task code the gateway does not know is refused, and no seal code is asked for. */
    @Test
    public void unknownTaskCodeIsRefused() throws Exception {
        AppConfig.savePDASetting(false);
        // The task check is primed to answer result false, which the page treats as an unknown
        // task.
        answer("mtop.milavan.tmsx.practice.shipment.xpm.checkshipment", "{\"result\": false}");
        menu(1);
        SealScanFragmentV2 scan = top(SealScanFragmentV2.class);

        typeCode(scan, "TASK9999");

        assertEquals("无效任务条码", text(scan, R.id.tv_scan_center_top));
        // After the refusal, the page's mode reads 100 and the input entry is hidden, so no seal
        // code can be entered for this task.
        assertEquals(100, scan.getCurMode());
        assertFalse(scan.getView().findViewById(R.id.siv_input).isShown());
    }

    /** A seal check answered without data refuses the seal code, as a failed check does. */
    @Test
    public void sealCheckWithoutDataIsRefused() throws Exception {
        AppConfig.savePDASetting(false);
        // The seal check answers success but carries no data field, and the page must refuse the
        // seal code in this case too.
        answer("mtop.milavan.tmsx.practice.shipment.xpm.checkseallog", "{\"ret\":[\"SUCCESS::调用成功\"]}");
        menu(1);
        SealScanFragmentV2 scan = top(SealScanFragmentV2.class);
        typeCode(scan, "TASK2001");
        waitForScanner();

        typeCode(scan, "S0001");

        assertEquals("S0001", lastParam("sealCode"));
        assertEquals("无效封签码", text(scan, R.id.tv_scan_center_top));
    }

    @Test
    public void handoverQrShowsTheAttendanceCode() throws Exception {
        // The third menu row opens the handover QR page. This test sets no PDA setting, because no
        // scan page is involved.
        menu(2);                                  // 交接二维码
        HandoverQRCodeFragment qr = top(HandoverQRCodeFragment.class);
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.getattendancecode", lastApi());
        // The attendance code is requested for the signed-in station's site id.
        assertEquals("1001", lastParam("disSiteId"));

        final ImageView image = (ImageView) qr.getView().findViewById(R.id.fragment_handover_qrcode_iv);
        // The QR image is set after the gateway answers, so the test polls until the ImageView
        // holds a bitmap drawable.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills the array row by row with ARGB ints, width × height of them.
        // RGBLuminanceSource turns those into brightness, HybridBinarizer into black and white,
        // and QRCodeReader decodes the code. decode throws if no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("SITE1001/TASK2001/20261214", content);
    }
}
