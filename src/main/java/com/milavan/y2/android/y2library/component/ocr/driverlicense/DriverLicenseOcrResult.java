/*
 * Parses the JSON reply of the driver license OCR service into either a face part or a back part,
 * chosen by the side passed in. The reply carries the fields as JSON text inside
 * outputs[0].outputValue.dataValue, so each parser decodes twice: first the outer envelope, then
 * that text. Only one of faceResult and backResult is ever set. It stays null if any required key
 * is missing or malformed, which the wrapper classes treat as a failed OCR.
 */
package com.milavan.y2.android.y2library.component.ocr.driverlicense;

import com.milavan.y2.android.y2library.component.ocr.CertificationOcr;
import com.milavan.y2.android.y2library.component.proguard.NoProguard;
import com.milavan.y2.android.y2library.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverLicenseOcrResult implements NoProguard {
    private final static String TAG = "DriverLicenseOcrResult";

    private FaceResult faceResult;
    private BackResult backResult;

    public DriverLicenseOcrResult(String info, String side) {
        // Any side other than SIDE_FACE, including null, is parsed as the back side.
        if (CertificationOcr.SIDE_FACE.equals(side)) {
            parseFaceData(info);
        } else {
            parseBackData(info);
        }
    }

    /**
     * Every key read here with a get method must be present and of the right type; otherwise the
     * JSONException is logged and faceResult stays null.
     */
    private void parseFaceData(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray outputs = jsonObject.getJSONArray("outputs");
            JSONObject outputs_0 = outputs.getJSONObject(0);
            String outputLabel = outputs_0.getString("outputLabel");
            JSONObject outputValue = outputs_0.getJSONObject("outputValue");
            int dataType = outputValue.getInt("dataType");
            String dataValue = outputValue.getString("dataValue");

            // dataValue is itself JSON text and is parsed a second time to reach the license
            // fields.
            JSONObject dataValueObject = new JSONObject(dataValue);

            String config_str = dataValueObject.getString("config_str");
            String name = dataValueObject.getString("name");
            String num = dataValueObject.getString("num");
            String vehicle_type = dataValueObject.getString("vehicle_type");
            String start_date = dataValueObject.getString("start_date");
            String end_date = dataValueObject.getString("end_date");
            // This flag, not the presence of the fields, decides mFaceParseOk.
            boolean success = dataValueObject.getBoolean("success");

            // The result object is created only after every read has succeeded, so a failed parse
            // never leaves half-filled fields.
            faceResult = new FaceResult();
            faceResult.mFaceParseOk = success;
            faceResult.mName = name;
            faceResult.mNum = num;
            faceResult.mVehicleType = vehicle_type;
            faceResult.mStartDate = start_date;
            faceResult.mEndDate = end_date;
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseFaceData failed", e);
        }
    }

    private void parseBackData(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray outputs = jsonObject.getJSONArray("outputs");
            JSONObject outputs_0 = outputs.getJSONObject(0);
            String outputLabel = outputs_0.getString("outputLabel");
            JSONObject outputValue = outputs_0.getJSONObject("outputValue");
            int dataType = outputValue.getInt("dataType");
            String dataValue = outputValue.getString("dataValue");

            JSONObject dataValueObject = new JSONObject(dataValue);

            String config_str = dataValueObject.getString("config_str");
            // config_str must itself be JSON text with a side key, or the whole back parse fails.
            JSONObject configObject = new JSONObject(config_str);
            String side = configObject.getString("side");

            String archive_no = dataValueObject.getString("archive_no");
            boolean success = dataValueObject.getBoolean("success");

            backResult = new BackResult();
            backResult.mBackParseOk = success;
            backResult.mArchiveNo = archive_no;
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseBackData failed", e);
        }
    }

    public FaceResult getFaceResult() {
        return faceResult;
    }

    public BackResult getBackResult() {
        return backResult;
    }

    /**
     * Inner classes holding plain public fields copied from the reply; the ok flags default to
     * false.
     */
    public final class FaceResult implements NoProguard {
        public boolean mFaceParseOk = false;
        public String mName;
        public String mNum;
        public String mVehicleType;
        public String mStartDate;
        public String mEndDate;
    }

    public final class BackResult implements NoProguard {
        public boolean mBackParseOk = false;
        public String mArchiveNo;
    }
}
