/*
 * Checks ScanSDK's QR path end to end under Robolectric. A generated code drawn into a camera
 * frame must decode to its text, with a completed integrity rating and a recognized stat. A blank
 * frame must give an invalid result rated incomplete, and null frame data must give null.
 * ShadowScanSDK empties the class's static initializer so ScanSDK can load here.
 */
package com.alipay.iot.mapp.innerscansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.streammedia.qr.QRNativeEngineApi;
import com.alipay.streammedia.qr.QrDecodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A camera frame decoded through ScanSDK with the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ScanSDKTest.ShadowScanSDK.class,
        instrumentedPackages = "com.alipay.iot.mapp.innerscansdk")
public class ScanSDKTest {

    /** The native libraries (libmadecode, libxnn) that ScanSDK loads in its static block are not here. */
    @Implements(ScanSDK.class)
    public static class ShadowScanSDK {
        /**
         * Replacing the static initializer with an empty body stops ScanSDK's static block from
         * running when the class is first used.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** An I420 frame with a QR code of the text drawn on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // I420 is a full-size Y plane followed by two quarter-size chroma planes: 320 x 240 gives
        // 76800 + 38400 = 115200 bytes.
        byte[] i420 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(i420, (byte) 0xff);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // Dark modules are written only into the Y plane, offset by 60 columns and 20
                    // rows. The 200-pixel code then ends at column 260 and row 220, inside the 320
                    // x 240 frame.
                    i420[(y + 20) * width + x + 60] = 0;
                }
            }
        }
        return i420;
    }

    @Test
    public void decodesAQrCodeFromACameraFrame() throws Exception {
        ScanSDK sdk = ScanSDK.getInstance();
        sdk.initialize(RuntimeEnvironment.getApplication(), ScanSDK.Profile.Profile_Milavan_720P);

        QrDecodeResult result = sdk.qrcodeDecodeV2(frame("LP00123456789012", 320, 240), 320, 240, null, null);

        assertTrue(result.resultIsValid());
        assertEquals("LP00123456789012", result.resultStr);
        assertEquals(ScanSDK.Integrity.Result_Completed, sdk.getLastQrResultEvaluation().integrity);
        JSONObject stat = new JSONObject(sdk.getLastQrResultStat());
        assertTrue(stat.getBoolean("isRecognized"));
        assertTrue(stat.getString("ver").startsWith("1.0.3"));
    }

    @Test
    public void blankFrameIsIncompleteAndNullDataGivesNoResult() throws Exception {
        ScanSDK sdk = ScanSDK.getInstance();
        sdk.initialize(RuntimeEnvironment.getApplication(), ScanSDK.Profile.Profile_Milavan_720P);
        byte[] blank = new byte[320 * 240 * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 0xff);

        QrDecodeResult result = sdk.qrcodeDecodeV2(blank, 320, 240, QRNativeEngineApi.WorkMode.ALL, null);
        assertNotNull(result);
        assertFalse(result.resultIsValid());
        assertEquals(ScanSDK.Integrity.Result_Incomplete, sdk.getLastQrResultEvaluation().integrity);
        assertEquals(null, sdk.qrcodeDecodeV2(null, 320, 240, null, null));
    }
}
