// Stand-in for the Alipay stream-media QR engine's decode result (com.alipay.streammedia.qr): the
// figures the engine reports for one frame, filled by the QRNativeEngineApi stand-in.
package com.alipay.streammedia.qr;

public class QrDecodeResult {
    /** The decoded text, when recognized. */
    public String resultStr;
    public int qrMode;
    public int detectedStatus;
    public boolean isRecognized;
    public long totalTime;
    public long xnnTime;
    public int dotsSize;
    public float pixelsPerDot;
    public int ecLevel;
    public boolean isSensitivityFilter;
    public int sensitivityLevel;
    public int onedDetectedNum;
    public int onedDecodedNum;
    public int onedBarPixels;
    public float onedDecodeScaleFactor;
    public int onedRotate;
    public int onedBinarizerIndex;
    public int onedBarType;
    public long qrDetectToDecodeCostTime;
    public long qrMotionToDetectCostTime;
    public int qrDetectToDecodeCostFrames;
    public int qrMotionToDetectCostFrames;
    public int[] rotates = new int[0];
    DetectRectResult detectRect;

    public boolean isRecognized() {
        return isRecognized;
    }

    public boolean isSensitivityFilter() {
        return isSensitivityFilter;
    }

    /** Recognized, with text, and not dropped by the sensitivity filter. */
    public boolean resultIsValid() {
        return isRecognized && !isSensitivityFilter && resultStr != null;
    }

    public DetectRectResult getDetectRect() {
        return detectRect;
    }
}
