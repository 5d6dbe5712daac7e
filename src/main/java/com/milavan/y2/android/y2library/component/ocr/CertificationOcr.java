/*
 * Sends a photo of an ID card or driver license to a remote OCR service over HTTPS and wraps the
 * reply in a result object. Each public entry point shrinks the image into the app's ocr
 * directory, Base64-encodes the shrunk copy and wraps it with the requested side in a JSON
 * request. It then posts the request with an APPCODE authorization header and hands the response
 * body to the matching result class for parsing. The two entry points differ only in endpoint and
 * result type. The helpers keep no state, and the only shared resource is the working directory
 * created when the class loads.
 */
package com.milavan.y2.android.y2library.component.ocr;

import android.util.Base64;

import com.milavan.y2.android.y2library.Constant;
import com.milavan.y2.android.y2library.component.ocr.driverlicense.DriverLicenseOcrResult;
import com.milavan.y2.android.y2library.component.ocr.idcard.IdcardOcrResult;
import com.milavan.y2.android.y2library.utils.BitmapUtil;
import com.milavan.y2.android.y2library.utils.FileUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificationOcr {
    private static final String TAG = "CertificationOcr";
    /**
     * These side values are sent to the service in the configure block; DriverLicenseOcrResult
     * parses anything other than SIDE_FACE as the back side.
     */
    public static final String SIDE_FACE = "face";
    public static final String SIDE_BACK = "back";
    private static final String SERVER_ID_CARD = "https://dm-51.data.aliyun.com/rest/160601/ocr/ocr_idcard.json";
    private static final String SERVER_DRIVER_LICENSE = "https://dm-52.data.aliyun.com/rest/160601/ocr/ocr_driver_license.json";

    /**
     * Size target passed to BitmapUtil.shrinkImage for the copy that is uploaded.
     */
    private static final int OCR_IMG_LITTLE_SIDE = 640;
    private static final String OCR_BASE_DIR = Constant.APP_BASE_DIR + File.separator + "ocr";

    static {
        // Runs once at class load, so the directory exists before any shrinkImage call writes into
        // it.
        FileUtil.mkdirs(OCR_BASE_DIR);
    }

    /**
     * 身份证ocr. 可能抛出runtime exception
     */
    public static IdcardOcrResult ocrIDCard(String imagePath, String side, String appCode) {

        String fileName = FileUtil.getFileName(imagePath);
        // The shrunk copy keeps the source file name inside OCR_BASE_DIR; this copy, not
        // imagePath, is what gets encoded and sent.
        String shrinkImagePath = OCR_BASE_DIR + File.separator + fileName;
        BitmapUtil.shrinkImage(imagePath, shrinkImagePath, OCR_IMG_LITTLE_SIDE, 100);

        String imageBase64String = imageFileToBase64String(shrinkImagePath);

        JSONObject requestJson = buildRequestJson(side, imageBase64String);

        String responseString = sendRequest(SERVER_ID_CARD, requestJson.toString(), appCode);

        // sendRequest returns null on any non-200 status or on failure, so a null here means there
        // is no usable reply and parsing is never attempted.
        if (responseString == null) {
            return null;
        }

        return new IdcardOcrResult(responseString, side);
    }

    /**
     * 驾驶证ocr. 可能抛出runtime exception
     */
    public static DriverLicenseOcrResult ocrDriverLicense(String imagePath, String side, String appCode) {

        String fileName = FileUtil.getFileName(imagePath);
        String shrinkImagePath = OCR_BASE_DIR + File.separator + fileName;
        BitmapUtil.shrinkImage(imagePath, shrinkImagePath, OCR_IMG_LITTLE_SIDE, 100);

        String imageBase64String = imageFileToBase64String(shrinkImagePath);

        JSONObject requestJson = buildRequestJson(side, imageBase64String);

        String responseString = sendRequest(SERVER_DRIVER_LICENSE, requestJson.toString(), appCode);

        // Same null rule as the ID card path; DriverLicenseFace and DriverLicenseBack turn a null
        // result into isOcrOk returning false.
        if (responseString == null) {
            return null;
        }

        return new DriverLicenseOcrResult(responseString, side);
    }

    /**
     * Reads the whole file with FileUtil.getByteArrayFromFile. Returns null if reading fails.
     */
    private static String imageFileToBase64String(String imagePath) {
        byte[] buffer = FileUtil.getByteArrayFromFile(imagePath);
        if (buffer == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 text on a single line with no line breaks before it is placed
        // in a JSON string.
        return android.util.Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Builds one {"dataType", "dataValue"} pair, the shape used for both request items; on
     * JSONException it logs and returns null.
     */
    private static JSONObject createParam(int dataType, String dataValue) {
        JSONObject param = new JSONObject();
        try {
            param.put("dataType", dataType);
            param.put("dataValue", dataValue);
        } catch (JSONException e) {
            LogUtil.e(TAG, "createParam failed", e);
            param = null;
        }

        return param;
    }

    /**
     * Produces {"inputs":[{"configure":{...},"image":{...}}]} with a single item. The configure
     * value is the side object serialized to text, so side "back" becomes the string
     * {"side":"back"} inside dataValue rather than a nested object. Returns null if building
     * throws.
     */
    private static JSONObject buildRequestJson(String side, String imageBase64String) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject configJson = new JSONObject();
            JSONObject reqItemJson = new JSONObject();
            JSONArray reqItemArray = new JSONArray();

            configJson.put("side", side);

            reqItemJson.put("configure", createParam(50, configJson.toString()));
            reqItemJson.put("image", createParam(50, imageBase64String));
            reqItemArray.put(reqItemJson);

            requestJson.put("inputs", reqItemArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, "buildRequestJson failed", e);
            requestJson = null;
        }

        return requestJson;
    }

    /**
     * @param urlAll    :请求接口
     * @param jsonBody  :参数json
     * @param appSecret ：app密钥
     */
    private static String sendRequest(String urlAll, String jsonBody, String appSecret) {
        // Posts jsonBody to urlAll and reads the whole reply, returning the body only when the
        // final status is 200; otherwise it logs the status and body and returns null. status
        // starts at 0, so a failure before getResponseCode also ends as null.
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        int status = 0;

        try {
            URL realUrl = new URL(urlAll);

            /**
             * 下面的就是利用HttpURLConnection对象发送http请求
             */
            String AppCode = "APPCODE " + appSecret;
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "json");
            connection.setRequestProperty("content-type", "application/json");
            connection.setRequestProperty("Authorization", AppCode);
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            // setDoOutput(true) must be set before getOutputStream, and writing a body makes the
            // HTTP connection send a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            out = new PrintWriter(connection.getOutputStream());
            // 发送请求参数
            out.print(jsonBody);
            // flush输出流的缓冲
            out.flush();

            // The cast holds because the URLs are https, for which openConnection returns an
            // HttpURLConnection subclass.
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            status = httpURLConnection.getResponseCode();
            InputStream inputStream;
            // On a non-200 status the body comes from the error stream, so the service's error
            // text can still be read and logged below.
            if (200 == status) {
                inputStream = httpURLConnection.getInputStream();
            } else {
                inputStream = httpURLConnection.getErrorStream();
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            in = new BufferedReader(inputStreamReader);

            /**
             * 下面对获取到的输入流进行读取
             */
            String line = null;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, so the body loses its line breaks; the JSON
                // text does not depend on them.
                result += line;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "sendRequest failed", e);
            // A failed exchange must not pass the final check, even after a 200 was read.
            status = 0;
        } finally {
            // This runs on success and failure alike; an IOException while closing is only printed
            // and does not change the returned value.
            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only a 200 status with a completed read reaches this branch carrying the body.
        if (200 == status) {
            return result;
        } else {
            LogUtil.e(TAG, "code: " + status + " msg: " + result);
            return null;
        }
    }
}
