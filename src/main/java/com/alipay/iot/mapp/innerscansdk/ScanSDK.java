/*
 * Wraps a native barcode and QR decoding engine in one process-wide instance, which must be
 * initialized once with a device profile before any decode call. Initialization copies bundled
 * model resources into the app's files directory and picks a frame size and barcode mode for the
 * profile. It then starts the engine and switches engine features on or off for that profile.
 * Decoding runs either synchronously or on an AsyncTask; both paths pass each result through the
 * same two static helpers, which build a JSON statistics string and a completeness and distance
 * evaluation. The synchronous path keeps these in shared fields read by getters, while the async
 * path hands them to a listener; pure-Java NV21 and ARGB to I420 frame converters are also
 * provided.
 */
package com.alipay.iot.mapp.innerscansdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.streammedia.qr.DetectRectResult;
import com.alipay.streammedia.qr.QRNativeEngineApi;
import com.alipay.streammedia.qr.QrDecodeResult;
import com.alipay.streammedia.qr.QrNativeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanSDK {
    private static final String TAG = "iot.mapp.innerscansdk";
    /**
     * Both ratios are compared against the detected rectangle's area as a fraction of frame area;
     * for a 640x360 frame (230400 px), an area above 34560 px is too close and one below 16128 px
     * is too far.
     */
    private static final double DEFAULT_TOO_CLOSE_RATIO = 0.15;
    private static final double DEFAULT_TOO_FAR_RATIO = 0.07;
    /**
     * The single engine used by every call here; async tasks reach it only through a weak
     * reference.
     */
    private QRNativeEngineApi qrNativeEngineApi = new QRNativeEngineApi();
    /**
     * Set only as the last step of commonInit, so an exception anywhere during init leaves it
     * false and a later initialize call repeats the whole sequence.
     */
    private boolean isInited = false;
    /**
     * This field and the next are overwritten by each synchronous decode and reset to null when
     * the engine throws; async decodes never touch them.
     */
    private String lastQrResultStatistics = null;
    private EvaluationResult lastQrResultEvaluation = null;
    private double mTooCloseRatio = DEFAULT_TOO_CLOSE_RATIO;
    private double mTooFarRatio = DEFAULT_TOO_FAR_RATIO;
    /**
     * Tracks only the motion-detect changes made through this class; the engine itself is never
     * queried for the setting.
     */
    private boolean isEnableMotionDetect = false;

    /**
     * Passed as the last argument to the engine init call; profiles whose switch case does not
     * assign it, such as Profile_Lazada_1080P, keep this default.
     */
    private int mOnedMode = ALL_ONED_MODE;

    /**
     * These constants are handed to the native engine unchanged, and several profiles share the
     * same value.
     */
    private static final int ALL_ONED_MODE = 4095;

    private static final int MILAVAN_ONED_MODE = 48;

    private static final int F1_ONED_MODE = 0;

    private static final int F4_ONED_MODE = 48;

    private static final int RUYI_ONED_MODE = 55;

    private static final int GOLF_ONED_MODE = 55;
    /**
     * Replaced with the engine's reported version at the end of init and embedded in the
     * getSDKVersion string.
     */
    private String mQrEngineVersion = "N/A";

    public enum Profile {
        Profile_Camera_F4, // 相机F4规格
        Profile_Camera_F1, // 相机F1规格
        Profile_Ruyi_Low, // 小视频规格
        Profile_Ruyi_High,  // 大视频规格
        Profile_Ruyi_800x600,
        Profile_Xinkaipu,
        Profile_Milavan_1080P, // 高分辨率规格
        Profile_Milavan_720P, // 低分辨率规格
        Profile_Other_720P,
        Profile_Other_1080P,
        Profile_Milavan_S002,
        Profile_Lazada_720P,
        Profile_Lazada_1080P,
        Profile_Golf
    }
    /**
     * Stays null until init completes; a null profile argument is stored as Profile_Camera_F1, and
     * the stored value drives the F1 special case in generateQrResultEvaluation.
     */
    private Profile mProfile = null;

    private static volatile ScanSDK sInstance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ScanSDK getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new ScanSDK();
        return sInstance;
    }

    static {
        // Runs once when the class loads; a failure to load madecode propagates and makes the
        // class unusable, while a failure to load xnn is swallowed.
        System.loadLibrary("madecode");
        try {
            System.loadLibrary("xnn");
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * integrity is always set; hint and detectRect are filled only for Result_Partial_Completed,
     * and hint can be null even then when the area lies between the two thresholds.
     */
    public static class EvaluationResult {
        public Integrity integrity;
        public DistanceHint hint;
        public Rect detectRect;

        public EvaluationResult(Integrity integrity, DistanceHint hint, Rect rect) {
            this.integrity = integrity;
            this.hint = hint;
            this.detectRect = rect;
        }
    }

    public enum Integrity {
        Result_Completed, // 完整码
        Result_Partial_Completed, // 非完整码，但是可以定位
        Result_Incomplete, // 非完整码，不可定位
    }

    public enum DistanceHint {
        Hint_Too_Close, // 太近
        Hint_Too_Far, // 太远
    }

    private boolean mOCRMode;
    private boolean mOCREnable;

    /**
     * Passing any OCRSetting selects the OCR init path; cameraRotate reaches the engine only if
     * that path completes with all OCR files copied.
     */
    public static class OCRSetting {
        public int cameraRotate;

        public OCRSetting(int cameraRotate) {
            this.cameraRotate = cameraRotate;
        }
    }

    /**
     * Once initialization has succeeded, further calls return without effect, even with a
     * different profile or OCR setting.
     */
    public synchronized void initializeWithOCR(Context context, Profile profile, OCRSetting ocrSetting) throws QrNativeException, IOException {
        commonInit(context, profile, ocrSetting);
    }

    /**
     * Same as initializeWithOCR but always takes the plain engine path without OCR models.
     */
    public synchronized void initialize(Context context, Profile profile) throws QrNativeException, IOException {
        commonInit(context, profile, null);
    }

    /**
     * 抽出copy到沙盒空间模型的代码
     *
     * @param modelFile
     * @param inputStream
     * @throws IOException
     */
    private void copyModelFile(String modelFile, InputStream inputStream) throws IOException {
        // Replaces any existing file at the destination, so each init rewrites the models; an
        // IOException propagates to the initialize caller and leaves the SDK uninitialized.
        File file = new File(modelFile);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                byte buffer[] = new byte[4096];
                int readLen = 0;
                while ((readLen = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readLen);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            // The input stream is closed even if opening or writing the output file fails.
            inputStream.close();
        }
    }

    private void commonInit(Context context, Profile profile, OCRSetting ocrSetting) throws QrNativeException, IOException {
        if (!isInited) {
            // These 960x540 defaults remain for profiles with no switch case, such as
            // Profile_Lazada_720P.
            int camera_width = 960;
            int camera_height = 540;
            Log.d(TAG, "qr module init.");
            QRNativeEngineApi.loadLibrariesOnce(null);
            QRNativeEngineApi.setAppSignCheck(null);
            // Fixed destination in internal storage that the plain engine init reads the QR model
            // from.
            String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + "qrcode_model.xnntflite";
            // 每个profile对应的模型可能不一样， 根据profile来选择模型
            InputStream qrModelStream = null;
            if (profile == null) {
                profile = Profile.Profile_Camera_F1; // 默认使用F1规格初始化
            }

            // Each case picks the model resource, the frame size the engine is initialized with,
            // and the barcode mode.
            switch (profile) {
                case Profile_Xinkaipu:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 640;
                    camera_height = 480;
                    mOnedMode = RUYI_ONED_MODE;
                    break;
                case Profile_Camera_F1:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 720;
                    camera_height = 540;
                    mOnedMode = F1_ONED_MODE; // 不支持条码
                    break;
                case Profile_Camera_F4:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 960;
                    camera_height = 540;
                    mOnedMode = F4_ONED_MODE;
                    break;
                case Profile_Golf:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 1296;
                    camera_height = 972;
                    mOnedMode = GOLF_ONED_MODE;
                    break;
                case Profile_Ruyi_Low:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr_ruyi_240_160);
                    camera_width = 640;
                    camera_height = 480;
                    mOnedMode = RUYI_ONED_MODE;
                    break;
                case Profile_Ruyi_High:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr_ruyi_240_160);
                    camera_width = 720;
                    camera_height = 540;
                    mOnedMode = RUYI_ONED_MODE;
                    break;
                case Profile_Ruyi_800x600:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr_ruyi_240_160);
                    camera_width = 400;
                    camera_height = 300;
                    mOnedMode = RUYI_ONED_MODE;
                    break;
                case Profile_Milavan_720P:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 640;
                    camera_height = 360;
                    mOnedMode = MILAVAN_ONED_MODE;
                    break;
                case Profile_Milavan_1080P:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 960;
                    camera_height = 540;
                    mOnedMode = MILAVAN_ONED_MODE;
                    break;
                case Profile_Milavan_S002:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 1024;
                    camera_height = 768;
                    mOnedMode = MILAVAN_ONED_MODE;
                    break;
                case Profile_Other_720P:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 640;
                    camera_height = 360;
                    mOnedMode = ALL_ONED_MODE;
                    break;
                case Profile_Other_1080P:
                    qrModelStream = context.getResources().openRawResource(R.raw.qr4_int8);
                    camera_width = 960;
                    camera_height = 540;
                    mOnedMode = ALL_ONED_MODE;
                    break;
                // No model stream is opened here, so no copy happens and the engine is handed
                // modelPath as it stands in the files directory.
                case Profile_Lazada_1080P:
                    camera_width = 960;
                    camera_height = 540;
                    break;
                default:
            }

            if (qrModelStream != null) {
                copyModelFile(modelPath, qrModelStream);
            }

            // init c++ engine.
            if (ocrSetting != null) {
                // 初始化OCR模型
                String ocrModelPath = context.getFilesDir().getAbsolutePath() + File.separator + "1_ocr_model.xnntflite";
                // The five OCR files are copied in order; if any stream is null, isOk becomes
                // false and init falls back to the plain engine without OCR.
                InputStream ocrModelStream = context.getResources().openRawResource(R.raw.dct_1);
                boolean isOk = true;
                if (null != ocrModelStream) {
                    copyModelFile(ocrModelPath, ocrModelStream);
                } else isOk = false;

                String ocrRecModelPath = context.getFilesDir().getAbsolutePath() + File.separator + "2_ocr_rec_model.xnntflite";
                InputStream ocrRecModelStream = context.getResources().openRawResource(R.raw.rec_2);
                if (null != ocrRecModelStream) {
                    copyModelFile(ocrRecModelPath, ocrRecModelStream);
                } else isOk = false;

                String lexiconPath = context.getFilesDir().getAbsolutePath() + File.separator + "3_lexicon.txt";
                InputStream lexiconStream = context.getResources().openRawResource(R.raw.lexicon_3);
                if (null != lexiconStream) {
                    copyModelFile(lexiconPath, lexiconStream);
                } else isOk = false;

                String configPath = context.getFilesDir().getAbsolutePath() + File.separator + "4_config.json";
                InputStream configStream = context.getResources().openRawResource(R.raw.config_4);
                if (null != configStream) {
                    copyModelFile(configPath, configStream);
                } else isOk = false;

                String transformPath = context.getFilesDir().getAbsolutePath() + File.separator + "5_transform_gray.xnntflite";
                InputStream transformStream = context.getResources().openRawResource(R.raw.transform_gray3_5);
                if (null != transformStream) {
                    copyModelFile(transformPath, transformStream);
                } else isOk = false;
                if (isOk) {
                    // The OCR path uses the five copied files instead of modelPath, and setting
                    // mOCRMode is what later lets setOnedOCR act.
                    qrNativeEngineApi.initEngineWithinOnedOcr(ocrModelPath, ocrRecModelPath, lexiconPath, configPath, transformPath, camera_width, camera_height, mOnedMode);
                    qrNativeEngineApi.setCameraRotate(ocrSetting.cameraRotate);
                    mOCRMode = true;
                    mOCREnable = true;
                } else {
                    qrNativeEngineApi.initEngineWithinXnn(modelPath, camera_width, camera_height, mOnedMode);
                }
            } else {
                qrNativeEngineApi.initEngineWithinXnn(modelPath, camera_width, camera_height, mOnedMode);
            }
            // Both sides of this comparison are fixed literals, so the result never depends on
            // input.
            if ("release".equalsIgnoreCase("debug")) {
                qrNativeEngineApi.setDebugOn();
                qrNativeEngineApi.setPerfOn();
            }
            // The feature switches below act on the running engine, so they must come after the
            // init call; profiles not named in any block keep the engine's defaults.
            if (profile == Profile.Profile_Ruyi_Low || profile == Profile.Profile_Ruyi_High || profile == Profile.Profile_Ruyi_800x600) {
                qrNativeEngineApi.setContrastEnhanceOn();
                qrNativeEngineApi.setMotionDetectOn(); // 开启motion
                isEnableMotionDetect = true;
            }

            // F1 and F4 both turn motion detection on, and only F4 additionally turns on fused
            // barcode enhancement.
            if (profile == Profile.Profile_Camera_F4 || profile == Profile.Profile_Camera_F1) { // CammeraF4 or CammeraF1
                if (profile == Profile.Profile_Camera_F4) { // CammeraF4
                    qrNativeEngineApi.setOnedFuseEnhanceOn(); // F4 条码
                }
                qrNativeEngineApi.setMotionDetectOn();
                isEnableMotionDetect = true;
            }

            // Profile_Milavan_S002 is the only profile that turns on multi-code mode.
            if (profile == Profile.Profile_Milavan_720P || profile == Profile.Profile_Milavan_1080P
                    || profile == Profile.Profile_Milavan_S002 ||
                    profile == Profile.Profile_Lazada_720P || profile == Profile.Profile_Lazada_1080P) {
                qrNativeEngineApi.setMotionDetectOff(); // 关闭 motion detect
                qrNativeEngineApi.setQrDetectOff(); // 关闭 qr detect
                if (profile == Profile.Profile_Milavan_S002) {
                    qrNativeEngineApi.setMultiCodeOn();
                }
                isEnableMotionDetect = false;
            }
            if( profile == Profile.Profile_Golf) {
                qrNativeEngineApi.setSaveImgOn();
                qrNativeEngineApi.setMotionDetectOff();
                qrNativeEngineApi.setQrDetectOff(); // 关闭 qr detect
                qrNativeEngineApi.setOnedDetectEdgeExpandOn();
                qrNativeEngineApi.setOnedBarPixelScaleOn();
                qrNativeEngineApi.setOnedFuseEnhanceOn();
                isEnableMotionDetect = false;
            }
            // This block turns debug and perf output on for these two profiles directly.
            if (profile == Profile.Profile_Other_720P || profile == Profile.Profile_Other_1080P) {
                qrNativeEngineApi.setOnedFuseEnhanceOn();
                qrNativeEngineApi.setContrastEnhanceOn();
                qrNativeEngineApi.setDebugOn();
                qrNativeEngineApi.setPerfOn();
                qrNativeEngineApi.setOnedOcrOn();
                qrNativeEngineApi.setOnedDetectEdgeExpandOn();
                qrNativeEngineApi.setOnedMultiScaleOn();
                qrNativeEngineApi.setOnedMultiBinarizerOn();
                qrNativeEngineApi.setQrDetectOff(); // 关闭 qr detect
                qrNativeEngineApi.setMotionDetectOff(); // 关闭 motion detect
                isEnableMotionDetect = false;
            }
            // Stored before isInited so that decode calls, which are possible only once isInited
            // is true, always see the final profile.
            mProfile = profile;
            mQrEngineVersion = qrNativeEngineApi.getVersion();
            isInited = true;
            Log.d(TAG, "qr module init.");
        }
    }

    /**
     * Converts packed ARGB pixels to planar I420 using integer BT.601-style coefficients, ignoring
     * alpha. For pure white (R=G=B=255), Y = ((220*255+128)>>8)+16 = 219+16 = 235, while U and V
     * come out at 128 because their coefficients sum to zero. Null or undersized buffers cause a
     * logged return with i420 left untouched.
     */
    public void argbToI420(byte[] i420, int[] argb, int width, int height) {
        if (i420 == null || argb == null) {
            Log.d(TAG, "argbToI420 invalid params");
            return;
        }
        // I420 needs one full-size Y plane plus two quarter-size chroma planes, so for a 4x2 frame
        // i420 must hold at least 12 bytes and argb at least 8 ints.
        if (i420.length < width * height * 3 / 2 || argb.length < width * height) {
            Log.d(TAG, "i420 or argb length invalid");
            return;
        }
        int yIndex = 0;
        // The U plane starts right after the Y plane and the V plane a quarter-frame later; for
        // 4x2 that is offsets 8 and 10.
        int uvIndex = width * height;
        int vIndex = width * height * 5 / 4;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = argb[index] & 0xff;
                //  well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                //  I420 has a plane of Y followed by a U plane and a V plane, each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                // ---Y---
                i420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // ---U---
                if (j % 2 == 0 && i % 2 == 0) {
                    // Chroma is taken from the top-left pixel of each 2x2 block, on even rows and
                    // even columns, with no averaging of the other three pixels.
                    i420[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    i420[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                // index walks argb in step with yIndex, one entry per pixel in row order.
                index++;
            }
        }
    }

    /**
     * nv21格式数据转换为I420
     *
     * @param nv21
     * @param i420
     */
    public void nv21ToI420(byte[] nv21, byte[] i420, int width, int height) {
        // NV21 holds the Y plane followed by interleaved V,U byte pairs, and I420 needs them split
        // into a U plane and then a V plane. For a 4x2 frame, NV21 bytes 8 to 11 are V0 U0 V1 U1,
        // which end up as U0 U1 at offsets 8 to 9 and V0 V1 at offsets 10 to 11.
        if (nv21 == null || i420 == null) {
            Log.d(TAG, "nv21ToI420 invalid params");
            return;
        }
        if (i420.length < width * height * 3 / 2 || nv21.length < width * height * 3 / 2) {
            Log.d(TAG, "i420 or nv21 bytes length invalid");
            return;
        }
        // Each wrapped buffer starts its position at its plane's offset and limits writes to that
        // plane's length, so every put advances only within its own plane.
        ByteBuffer buffer1 = ByteBuffer.wrap(i420, 0, width * height);
        ByteBuffer buffer2 = ByteBuffer.wrap(i420, width * height, width * height / 4);
        ByteBuffer buffer3 = ByteBuffer.wrap(i420, width * height * 5 / 4, width * height / 4);
        buffer1.put(nv21, 0, width * height);
        int i = width * height;
        // Each pass consumes one V byte and then one U byte, matching NV21's V-first order.
        while (i < width * height * 3 / 2) {
            buffer3.put(nv21[i++]);
            buffer2.put(nv21[i++]);
        }
    }

    /**
     * Native counterparts of the two converters, bound through the libraries loaded in the static
     * block.
     */
    public native void nativeArgbToI420(byte[] i420, int[] argb, int width, int height);

    public native void nativeNV21ToI420(byte[] nv21, byte[] i420, int width, int height);

    /**
     * Checks run in order: a valid decode is Result_Completed, and a recognized code caught by the
     * sensitivity filter is Result_Incomplete. An unrecognized code with a non-empty detect
     * rectangle is Result_Partial_Completed with a distance hint, and everything else, including
     * null inputs, is Result_Incomplete. For a 960x540 frame (518400 px), a 300x300 rectangle
     * (90000) exceeds 77760 and is too close, a 150x150 one (22500) is under 36288 and is too far,
     * and a 200x200 one (40000) gets no hint.
     */
    private static EvaluationResult generateQrResultEvaluation(QRNativeEngineApi qrNativeEngineApi, QrDecodeResult decodeResult, int frameWidth, int frameHeight, double tooCloseRatio, double tooFarRatio, Profile profile) {
        if (decodeResult != null && qrNativeEngineApi != null) {
            if (decodeResult.resultIsValid()) {
                return new EvaluationResult(Integrity.Result_Completed, null, null);
            }

            if (decodeResult.isRecognized() && decodeResult.isSensitivityFilter()) {
                return new EvaluationResult(Integrity.Result_Incomplete, null, null);
            }

            if (!decodeResult.isRecognized()) {
                QRNativeEngineApi.DetectMode detectMode = qrNativeEngineApi.getDetectMode(decodeResult);
                // Under Profile_Camera_F1 a partial result is reported only when the detect mode
                // is ONED or ALL; every other profile accepts any detect mode.
                if (!(profile == Profile.Profile_Camera_F1 && (detectMode != QRNativeEngineApi.DetectMode.ONED && detectMode != QRNativeEngineApi.DetectMode.ALL))) {
                    DetectRectResult detectRectResult = decodeResult.getDetectRect();
                    // A rectangle with zero width or height counts as no detection and falls
                    // through to Result_Incomplete.
                    if (detectRectResult != null && detectRectResult.w != 0 && detectRectResult.h != 0) {
                        DistanceHint hint = null;
                        double partialQrSize = detectRectResult.w * detectRectResult.h;
                        if (partialQrSize > frameWidth * frameHeight * tooCloseRatio) {
                            hint = DistanceHint.Hint_Too_Close;
                        } else if (partialQrSize < frameWidth * frameHeight * tooFarRatio) {
                            hint = DistanceHint.Hint_Too_Far;
                        }
                        // The engine reports x, y, width and height, while Rect takes left, top,
                        // right and bottom, so width and height are added to the origin.
                        Rect detectRect = new Rect(detectRectResult.x, detectRectResult.y, detectRectResult.x + detectRectResult.w, detectRectResult.y + detectRectResult.h);
                        return new EvaluationResult(Integrity.Result_Partial_Completed, hint, detectRect);
                    }
                }
            }
        }
        return new EvaluationResult(Integrity.Result_Incomplete, null, null);
    }

    /**
     * 设置太近判断阈值，如果定位结果覆盖屏幕比例超过该阈值，则提示太近
     *
     * @param tooCloseRatio
     */
    public void setTooCloseRatio(double tooCloseRatio) {
        // No range check is made; the new value applies to later synchronous decodes and to async
        // tasks created afterwards, since each task copies the ratios when it is constructed.
        this.mTooCloseRatio = tooCloseRatio;
    }

    /**
     * 设置太远判断阈值，如果定位结果覆盖屏幕比例低于该阈值，则提示太远
     *
     * @param tooFarRatio
     */
    public void setTooFarRatio(double tooFarRatio) {
        this.mTooFarRatio = tooFarRatio;
    }

    public double getTooCloseRatio() {
        return mTooCloseRatio;
    }

    public double getTooFarRatio() {
        return mTooFarRatio;
    }

    /**
     * Has no effect unless init took the OCR path; on an engine exception the error is logged and
     * mOCREnable keeps its old value.
     */
    public void setOnedOCR(boolean enable) {
        if (isInited && qrNativeEngineApi != null && mOCRMode) {
            try {
                if (enable) {
                    qrNativeEngineApi.setOnedOcrOn();
                } else {
                    qrNativeEngineApi.setOnedOcrOff();
                }
                mOCREnable = enable;
            } catch (QrNativeException e) {
                Log.e(TAG, "set oned ocr exp: " + e.getMessage());
            }
        }
    }

    /**
     * Like the other feature switches here, it is ignored before init, and the Java flag changes
     * only after the native call returns without throwing.
     */
    public void enableMotionDetect() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setMotionDetectOn();
                isEnableMotionDetect = true;
            } catch (QrNativeException e) {
                Log.e(TAG, "enable motion detect exp: " + e.getMessage());
            }
        }
    }

    /**
     * Engine exceptions from this and the following switches are logged and not rethrown.
     */
    public void enableOnedCode128LminFilter() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setOnedCode128LminFilterOn();
            } catch (QrNativeException e) {
                Log.e(TAG, "enable oned code 128L min filter exp: " + e.getMessage());
            }
        }
    }

    public void disableOnedCode128LminFilter() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setOnedCode128LminFilterOff();
            } catch (QrNativeException e) {
                Log.e(TAG, "disable oned code 128L min filter exp: " + e.getMessage());
            }
        }
    }

    public void enableQrDetect() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setQrDetectOn();
            } catch (QrNativeException e) {
                Log.e(TAG, "enable qr detect exp: " + e.getMessage());
            }
        }
    }

    public void disableQrDetect() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setQrDetectOff();
            } catch (QrNativeException e) {
                Log.e(TAG, "disable qr detect exp: " + e.getMessage());
            }
        }
    }

    public void enableSaveImg() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setSaveImgOn();
            } catch (QrNativeException e) {
                Log.e(TAG, "enable save img exp: " + e.getMessage());
            }
        }
    }

    public void disableSaveImg() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setSaveImgOff();
            } catch (QrNativeException e) {
                Log.e(TAG, "disable save img exp: " + e.getMessage());
            }
        }
    }

    public void disableMotionDetect() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.setMotionDetectOff();
                isEnableMotionDetect = false;
            } catch (QrNativeException e) {
                Log.e(TAG, "disable motion detect exp: " + e.getMessage());
            }
        }
    }

    /**
     * Same guard as the feature switches: ignored before init, with exceptions only logged.
     */
    public void turnOnQrBenchmarkMode() {
        if (isInited && qrNativeEngineApi != null) {
            try {
                qrNativeEngineApi.turnOnQrBenchmarkMode();
            } catch (QrNativeException e) {
                Log.e(TAG, "turn on qr benchmark mode exp: " + e.getMessage());
            }
        }
    }

    public boolean isEnableMotionDetect() {
        return isEnableMotionDetect;
    }

    /**
     * Returns null for a null result; on a JSONException the error is logged and the fields added
     * up to that point are still returned as a string. Several engine fields are stored under
     * shorter keys, for example onedDetectedNum becomes detectedNum.
     */
    private static String generateQrResultStat(QrDecodeResult decodeResult, String sdkVersionString) {
        JSONObject jsonObject = null;
        if (decodeResult != null) {
            jsonObject = new JSONObject();
            try {
                // The version key is omitted when the version string is null or empty.
                if (!TextUtils.isEmpty(sdkVersionString)) {
                    jsonObject.put("ver", sdkVersionString);
                }
                jsonObject.put("qrMode", decodeResult.qrMode);
                jsonObject.put("detectedStatus", decodeResult.detectedStatus);
                jsonObject.put("isRecognized", decodeResult.isRecognized);
                jsonObject.put("totalTime", decodeResult.totalTime);
                jsonObject.put("xnnTime", decodeResult.xnnTime);
                jsonObject.put("dotsSize", decodeResult.dotsSize);
                jsonObject.put("pixelsPerDot", decodeResult.pixelsPerDot);
                jsonObject.put("ecLevel", decodeResult.ecLevel);
                jsonObject.put("isSensitivityFilter", decodeResult.isSensitivityFilter);
                jsonObject.put("sensitivityLevel", decodeResult.sensitivityLevel);
                // 给oned 新增字段
                jsonObject.put("detectedNum", decodeResult.onedDetectedNum);
                jsonObject.put("decodedNum", decodeResult.onedDecodedNum);
                jsonObject.put("barPixels", decodeResult.onedBarPixels);
                jsonObject.put("scaleFactor", decodeResult.onedDecodeScaleFactor);
                jsonObject.put("rotate", decodeResult.onedRotate);
                jsonObject.put("binarizerIndex", decodeResult.onedBinarizerIndex);
                jsonObject.put("barType", decodeResult.onedBarType);

                jsonObject.put("qrDetectToDecodeCostTime", decodeResult.qrDetectToDecodeCostTime);
                jsonObject.put("qrMotionToDetectCostTime", decodeResult.qrMotionToDetectCostTime);

                jsonObject.put("qrDetectToDecodeCostFrames", decodeResult.qrDetectToDecodeCostFrames);
                jsonObject.put("qrMotionToDetectCostFrames", decodeResult.qrMotionToDetectCostFrames);

                // rotates
                JSONArray rotateJson = new JSONArray();
                for (int i = 0; i < decodeResult.rotates.length; i++) {
                    rotateJson.put(decodeResult.rotates[i]);
                }
                jsonObject.put("rotates", rotateJson);

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return jsonObject != null ? jsonObject.toString() : null;
    }

    /**
     * Returns null when the SDK is not initialized, when imgData is null or when the engine
     * throws; null sensitivity and work mode default to HIGH and QR. After each engine call, the
     * stat and evaluation getters describe this call's result.
     */
    public QrDecodeResult qrcodeDecodeV2(byte[] imgData, int imgWidth, int imgHeight, QRNativeEngineApi.WorkMode workMode, QRNativeEngineApi.SensitivityLevel sensitivityLevel) {
        if (!isInited) {
            Log.e(TAG, "qrcodeDecodeV2 error because of sdk not initialized.");
            return null;
        }
        QrDecodeResult decodeResult = null;
        if (imgData == null) {
            Log.e(TAG, "qrcodeDecodeV2 invalid data");
            return decodeResult;
        }
        if (sensitivityLevel == null) {
            sensitivityLevel = QRNativeEngineApi.SensitivityLevel.HIGH;
        }
        if (workMode == null) {
            workMode = QRNativeEngineApi.WorkMode.QR;
        }
        try {
            // The same imgWidth and imgHeight also set the frame area used for the distance
            // thresholds in the evaluation.
            decodeResult = qrNativeEngineApi.imgQRDecodeByte(imgData, imgWidth, imgHeight, workMode, sensitivityLevel);
            lastQrResultStatistics = generateQrResultStat(decodeResult, getSDKVersion());
            lastQrResultEvaluation = generateQrResultEvaluation(qrNativeEngineApi, decodeResult, imgWidth, imgHeight, mTooCloseRatio, mTooFarRatio, mProfile);
        } catch (QrNativeException e) {
            // Cleared on failure so the getters never return the statistics or evaluation of an
            // earlier frame.
            lastQrResultStatistics = null;
            lastQrResultEvaluation = null;
            Log.e(TAG, e.getName() + e.getCode());
        }
        return decodeResult;
    }

    public String getLastQrResultStat() {
        return lastQrResultStatistics;
    }

    public EvaluationResult getLastQrResultEvaluation() {
        return lastQrResultEvaluation;
    }

    /**
     * On the early-exit paths the listener is called immediately on the caller's thread with three
     * nulls; otherwise it is called later from onPostExecute on the main thread.
     */
    public void asyncQrcodeDecodeV2(byte[] data, int imgWidth, int imgHeight, QRNativeEngineApi.WorkMode workMode, QRNativeEngineApi.SensitivityLevel sensitivityLevel, OnQrTaskFinishedListener listener) {
        if (!isInited) {
            Log.e(TAG, "asyncQrcodeDecodeV2 error because of sdk not initialized.");
            if (listener != null) {
                listener.onQrTaskFinished(null, null, null);
            }
            return;
        }
        if (data == null) {
            Log.e(TAG, "asyncQrcodeDecodeV2 invalid data");
            if (listener != null) {
                listener.onQrTaskFinished(null, null, null);
            }
            return;
        }
        if (sensitivityLevel == null) {
            sensitivityLevel = QRNativeEngineApi.SensitivityLevel.HIGH;
        }
        if (workMode == null) {
            workMode = QRNativeEngineApi.WorkMode.QR;
        }
        // Ratios, version string and profile are captured now, so changing them later does not
        // affect tasks already queued; execute uses AsyncTask's default serial executor, so queued
        // frames decode one at a time.
        new QrTask(qrNativeEngineApi, imgWidth, imgHeight, workMode, sensitivityLevel, listener, mTooCloseRatio, mTooFarRatio, getSDKVersion(), mProfile).execute(data);
    }

    public String getSDKVersion() {
        // Before init the core part reads N/A.
        return "1.0.3.202003101302, " + "Core: " + mQrEngineVersion;
    }

    /**
     * Runs one decode off the main thread; results are kept in task fields during doInBackground
     * and read in onPostExecute, which AsyncTask orders after the background work.
     */
    private static class QrTask extends AsyncTask<byte[], QrDecodeResult, QrDecodeResult> {

        /**
         * If the referenced engine has been collected, qrDecode skips decoding and the listener
         * receives three nulls.
         */
        private WeakReference<QRNativeEngineApi> mNativeEngineApi;
        private int mWidth;
        private int mHeight;
        private QRNativeEngineApi.WorkMode mWorkMode;
        private QRNativeEngineApi.SensitivityLevel mSensitivityLevel;
        private OnQrTaskFinishedListener mListener;
        private String mQrResultStat;
        private EvaluationResult mQrResultEvaluation;
        private double mCloseRatio;
        private double mFarRatio;
        private String mSDKVer;
        private Profile mProfile;

        private QrTask(QRNativeEngineApi qrNativeEngineApi, int imgWidth, int imgHeight, QRNativeEngineApi.WorkMode workMode, QRNativeEngineApi.SensitivityLevel sensitivityLevel, OnQrTaskFinishedListener listener, double tooCloseRatio, double tooFarRatio, String sdkVerString, Profile profile) {
            this.mWidth = imgWidth;
            this.mHeight = imgHeight;
            this.mWorkMode = workMode;
            this.mSensitivityLevel = sensitivityLevel;
            this.mListener = listener;
            mNativeEngineApi = new WeakReference<>(qrNativeEngineApi);
            mCloseRatio = tooCloseRatio;
            mFarRatio = tooFarRatio;
            mSDKVer = sdkVerString;
            mProfile = profile;
        }

        /**
         * Mirrors the synchronous decode path but writes into this task's fields, leaving the
         * SDK's last-result fields untouched.
         */
        private QrDecodeResult qrDecode(byte[] data) {
            QrDecodeResult decodeResult = null;
            try {
                QRNativeEngineApi qrEngineApi = mNativeEngineApi.get();
                if (qrEngineApi != null) {
                    decodeResult = qrEngineApi.imgQRDecodeByte(data, mWidth, mHeight, mWorkMode, mSensitivityLevel);
                    mQrResultStat = generateQrResultStat(decodeResult, mSDKVer);
                    mQrResultEvaluation = generateQrResultEvaluation(qrEngineApi, decodeResult, mWidth, mHeight, mCloseRatio, mFarRatio, mProfile);
                }
            } catch (QrNativeException e) {
                mQrResultStat = null;
                mQrResultEvaluation = null;
                Log.e(TAG, e.getName() + e.getCode());
            }
            return decodeResult;
        }

        @Override
        protected QrDecodeResult doInBackground(byte[]... data) {
            // Only the first array passed to execute is decoded.
            return qrDecode(data[0]);
        }

        @Override
        protected void onPostExecute(QrDecodeResult decodeResult) {
            Log.d(TAG, "qrTask_postExec");
            super.onPostExecute(decodeResult);
            if (mListener != null) {
                mListener.onQrTaskFinished(decodeResult, mQrResultStat, mQrResultEvaluation);
                // Cleared after the call so the listener is notified once and the task stops
                // referencing it.
                mListener = null;
            }
        }
    }

    /**
     * decodeResult, qrResultStat and evaluationResult can each be null, and all three are null
     * when the SDK was not initialized or the data was null.
     */
    public interface OnQrTaskFinishedListener {
        void onQrTaskFinished(QrDecodeResult decodeResult, String qrResultStat, EvaluationResult evaluationResult);
    }
}
