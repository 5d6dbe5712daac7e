/*
 * Parses the JSON text returned by identity card recognition into either a face-side or a
 * back-side record, chosen by the side string given to the constructor. The response nests JSON
 * inside strings: outputs[0].outputValue.dataValue is a string that is parsed again, and inside it
 * config_str is parsed once more. Each instance fills at most one of the two records, and the
 * other stays null. A missing key or malformed JSON at any step is logged and leaves the record
 * null rather than half filled, and the callers' isOcrOk checks depend on that.
 */
package com.milavan.y2.android.y2library.component.ocr.idcard;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;
import com.milavan.y2.android.y2library.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别结果
 */
public class IdcardOcrResult implements NoProguard {
    private final static String TAG = "IdcardOcrResult";
    private FaceResult faceResult;
    private BackResult backResult;

    /**
     * Any side other than exactly "face", including null, is treated as the back side.
     */
    public IdcardOcrResult(String result, String ocrSide) {
        if ("face".equals(ocrSide)) {
            parseFaceData(result);
        } else {
            parseBackData(result);
        }
    }

    private void parseFaceData(String result) {
        // Every get call below throws JSONException on a missing key or a wrong type, so one
        // absent field aborts the whole parse.
        try {
            //BaseJson
            JSONObject baseJsonObj = new JSONObject(result);
            JSONArray outputsArray = baseJsonObj.getJSONArray("outputs");
            // Only the first element of outputs is read; an empty array throws and ends the parse.
            JSONObject outputsObj = outputsArray.getJSONObject(0);
            String outputLabel = outputsObj.getString("outputLabel");

            //outputValue
            JSONObject outputValueObj = outputsObj.getJSONObject("outputValue");
            int dataType = outputValueObj.getInt("dataType");
            String dataValue = outputValueObj.getString("dataValue");

            //dataValue
            JSONObject dataValueObj = new JSONObject(dataValue);
            String address = dataValueObj.getString("address");

            String configStr = dataValueObj.getString("config_str");

            JSONObject configStrObj = new JSONObject(configStr);
            String side = configStrObj.getString("side");

            JSONObject faceRectObj = dataValueObj.getJSONObject("face_rect");
            int angle = faceRectObj.getInt("angle");

            JSONObject centerObj = faceRectObj.getJSONObject("center");
            JSONObject sizeObj = faceRectObj.getJSONObject("size");

            // Each double is narrowed to float and widened again when stored in the double fields,
            // so an input of 0.1 is kept as 0.10000000149011612.
            float face_centerx = (float) centerObj.getDouble("x");
            float face_centery = (float) centerObj.getDouble("y");

            float face_height = (float) sizeObj.getDouble("height");
            float face_width = (float) sizeObj.getDouble("width");

            String name = dataValueObj.getString("name");
            String nationality = dataValueObj.getString("nationality");
            String num = dataValueObj.getString("num");
            String sex = dataValueObj.getString("sex");
            String birth = dataValueObj.getString("birth");
            boolean success = dataValueObj.getBoolean("success");

            // The record is created only after every read above succeeded, so a failure never
            // publishes partial data.
            faceResult = new FaceResult();
            // The success flag comes from the recognition data itself. A record can therefore
            // exist with this flag false, and isOcrOk then reports failure.
            faceResult.mFaceParseOk = success;
            faceResult.mBirth = birth;
            faceResult.mName = name;
            faceResult.mNationality = nationality;
            faceResult.mNum = num;
            faceResult.mSex = sex;

            faceResult.mFaceAngle = angle;
            faceResult.mFaceCenterX = face_centerx;
            faceResult.mFaceCenterY = face_centery;
            faceResult.mFaceWidth = face_width;
            faceResult.mFaceHeight = face_height;

            faceResult.mFaceAddress = address;
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseFaceData failed", e);
        }
    }

    private void parseBackData(String result) {
        // Follows the same nested path as the face parse but reads only the dates, the issue field
        // and the success flag.
        try {
            //BaseJson
            JSONObject baseJsonObj = new JSONObject(result);
            JSONArray outputsArray = baseJsonObj.getJSONArray("outputs");
            JSONObject outputsObj = outputsArray.getJSONObject(0);
            String outputLabel = outputsObj.getString("outputLabel");

            //outputValue
            JSONObject outputValueObj = outputsObj.getJSONObject("outputValue");
            int dataType = outputValueObj.getInt("dataType");
            String dataValue = outputValueObj.getString("dataValue");

            //dataValue
            JSONObject dataValueObj = new JSONObject(dataValue);
            String configStr = dataValueObj.getString("config_str");

            JSONObject configStrObj = new JSONObject(configStr);
            String side = configStrObj.getString("side");

            String startDate = dataValueObj.getString("start_date");
            String endDate = dataValueObj.getString("end_date");
            String issue = dataValueObj.getString("issue");
            boolean success = dataValueObj.getBoolean("success");

            // As on the face side, the record is assigned only after all reads succeeded.
            backResult = new BackResult();
            backResult.mBackParseOk = success;
            backResult.mStartDate = startDate;
            backResult.mEndDate = endDate;
            backResult.mIssue = issue;
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseBackData failed", e);
        }
    }

    /**
     * Null when the side was back or when the face parse threw.
     */
    public FaceResult getFaceResult() {
        return faceResult;
    }

    /**
     * Null when the side was face or when the back parse threw.
     */
    public BackResult getBackResult() {
        return backResult;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * result. IdcardFace reads its public fields directly.
     */
    public final class FaceResult implements NoProguard {
        public boolean mFaceParseOk = false;

        public String mBirth;
        public String mName;
        public String mNationality;
        public String mNum;
        public String mSex;

        public int mFaceAngle;
        public double mFaceCenterX;
        public double mFaceCenterY;
        public double mFaceWidth;
        public double mFaceHeight;

        public String mFaceAddress;
    }

    /**
     * IdcardBack reads these public fields directly; mBackParseOk stays false unless the parse set
     * it from the success flag.
     */
    public final class BackResult implements NoProguard{
        public boolean mBackParseOk = false;

        public String mStartDate;
        public String mEndDate;
        public String mIssue;
    }
}
