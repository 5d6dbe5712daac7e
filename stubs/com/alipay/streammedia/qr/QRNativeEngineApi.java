// Stand-in for the Alipay stream-media QR engine (com.alipay.streammedia.qr, native libmadecode
// with its xnn models): decodes the luminance plane of a camera frame with ZXing (QR, 1-D or all
// formats by work mode). The engine's tuning switches do nothing here; OCR is not available.
package com.alipay.streammedia.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class QRNativeEngineApi {

    public enum WorkMode { QR, ONED, ALL, ALL_ONED_FIRST }

    public enum SensitivityLevel { LOW, MEDIUM, HIGH }

    public enum DetectMode { NONE, QR, ONED, ALL }

    private boolean inited;

    /**
     * Loads nothing, since decoding here is ZXing in Java rather than the engine's native library.
     */
    public static void loadLibrariesOnce(Object loader) {
    }

    public static void setAppSignCheck(Object check) {
    }

    public void initEngineWithinXnn(String modelPath, int width, int height, int onedMode) throws QrNativeException {
        inited = true;
    }

    public void initEngineWithinOnedOcr(String ocrModelPath, String ocrRecModelPath, String lexiconPath, String configPath,
                                        String transformPath, int width, int height, int onedMode) throws QrNativeException {
        initEngineWithinXnn(null, width, height, onedMode);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setCameraRotate(int rotate) throws QrNativeException { }
    public void setDebugOn() throws QrNativeException { }
    public void setPerfOn() throws QrNativeException { }
    public void setContrastEnhanceOn() throws QrNativeException { }
    public void setMotionDetectOn() throws QrNativeException { }
    public void setMotionDetectOff() throws QrNativeException { }
    public void setQrDetectOn() throws QrNativeException { }
    public void setQrDetectOff() throws QrNativeException { }
    public void setMultiCodeOn() throws QrNativeException { }
    public void setSaveImgOn() throws QrNativeException { }
    public void setSaveImgOff() throws QrNativeException { }
    public void setOnedFuseEnhanceOn() throws QrNativeException { }
    public void setOnedDetectEdgeExpandOn() throws QrNativeException { }
    public void setOnedBarPixelScaleOn() throws QrNativeException { }
    public void setOnedOcrOn() throws QrNativeException { }
    public void setOnedOcrOff() throws QrNativeException { }
    public void setOnedMultiScaleOn() throws QrNativeException { }
    public void setOnedMultiBinarizerOn() throws QrNativeException { }
    public void setOnedCode128LminFilterOn() throws QrNativeException { }
    public void setOnedCode128LminFilterOff() throws QrNativeException { }
    public void turnOnQrBenchmarkMode() throws QrNativeException { }

    public DetectMode getDetectMode(QrDecodeResult result) {
        if (result == null) {
            return DetectMode.NONE;
        }
        return DetectMode.values()[result.qrMode];
    }

    /**
     * Decodes one frame whose first width*height bytes are its luminance (I420 or NV21).
     */
    public QrDecodeResult imgQRDecodeByte(byte[] data, int width, int height, WorkMode workMode,
                                          SensitivityLevel level) throws QrNativeException {
        if (!inited) {
            throw new QrNativeException("engine not initialized", -1);
        }
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            throw new QrNativeException("invalid frame", -2);
        }
        long start = System.currentTimeMillis();
        QrDecodeResult out = new QrDecodeResult();
        out.qrMode = workMode == WorkMode.ONED ? DetectMode.ONED.ordinal()
                : (workMode == WorkMode.ALL || workMode == WorkMode.ALL_ONED_FIRST) ? DetectMode.ALL.ordinal() : DetectMode.QR.ordinal();
        // The level is only recorded: nothing here sets isSensitivityFilter, so resultIsValid
        // never drops a recognized frame for sensitivity.
        out.sensitivityLevel = level.ordinal();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(workMode));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
            out.isRecognized = true;
            out.detectedStatus = 1;
            out.resultStr = result.getText();
            if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
                out.onedDetectedNum = 1;
                out.onedDecodedNum = 1;
            }
            out.detectRect = box(result.getResultPoints());
        } catch (ReaderException e) {
            out.isRecognized = false;
        }
        out.totalTime = System.currentTimeMillis() - start;
        return out;
    }

    private EnumSet<BarcodeFormat> formats(WorkMode workMode) {
        EnumSet<BarcodeFormat> oned = EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);
        EnumSet<BarcodeFormat> qr = EnumSet.of(BarcodeFormat.QR_CODE);
        if (workMode == WorkMode.ONED) {
            return oned;
        }
        if (workMode == WorkMode.ALL || workMode == WorkMode.ALL_ONED_FIRST) {
            oned.addAll(qr);
            oned.add(BarcodeFormat.DATA_MATRIX);
            oned.add(BarcodeFormat.PDF_417);
            return oned;
        }
        return qr;
    }

    /**
     * The box spans ZXing's result points, which for a QR code are finder-pattern centres, so it
     * stops short of the code's outer edges. For a 1-D code the points lie on one scan row, which
     * gives h of 0.
     */
    private static DetectRectResult box(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -1, maxY = -1;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        DetectRectResult rect = new DetectRectResult();
        rect.x = (int) minX;
        rect.y = (int) minY;
        rect.w = (int) (maxX - minX);
        rect.h = (int) (maxY - minY);
        return rect;
    }
}
