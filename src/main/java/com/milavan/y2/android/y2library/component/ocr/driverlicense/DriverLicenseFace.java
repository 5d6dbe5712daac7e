/*
 * Runs front-side driver license OCR on one image and exposes name, number, vehicle type and
 * validity dates from the stored result. setImagePath must come before doOcr, which replaces the
 * stored result and reports success through isOcrOk. The getters assume isOcrOk was true.
 * getEndDate turns the service's end_date into a yyyy-MM-dd string.
 */
package com.milavan.y2.android.y2library.component.ocr.driverlicense;

import com.milavan.y2.android.y2library.component.init.SecurityGuardWrapper;
import com.milavan.y2.android.y2library.component.ocr.CertificationOcr;
import com.milavan.y2.android.y2library.component.ocr.Ocr;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DriverLicenseFace implements Ocr {

    private static final String TAG = "DriverLicenseFace";

    private DriverLicenseOcrResult mOcrResult;
    private String mImagePath;

    public DriverLicenseOcrResult getmOcrResult() {
        return mOcrResult;
    }

    @Override
    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    @Override
    public boolean doOcr() {
        // Passing SIDE_FACE makes DriverLicenseOcrResult fill only the face part.
        mOcrResult = CertificationOcr.ocrDriverLicense(mImagePath, CertificationOcr.SIDE_FACE,
                SecurityGuardWrapper.getInstance().getExtraData("ocr_app_code"));

        return isOcrOk();
    }

    @Override
    public boolean isOcrOk() {
        // Returns false when no reply was received, when parsing failed, or when the service
        // reported success as false.
        if (mOcrResult == null) {
            return false;
        }
        if (mOcrResult.getFaceResult() == null) {
            return false;
        }
        return mOcrResult.getFaceResult().mFaceParseOk;
    }

    public String getName() {
        return mOcrResult.getFaceResult().mName;
    }

    public String getNum() {
        return mOcrResult.getFaceResult().mNum;
    }

    public String getVehicleType() {
        return mOcrResult.getFaceResult().mVehicleType;
    }

    public String getStartDate() {
        return mOcrResult.getFaceResult().mStartDate;
    }

    /**
     * end_date is either a full yyyyMMdd value or a small count of years. A value of 1000 or more
     * is parsed as a date; anything smaller is added to the year of start_date, so end_date 6
     * gives start_date six years later with the same month and day. Returns "" when end_date is
     * not an integer.
     */
    public String getEndDate() {
        String startDate = mOcrResult.getFaceResult().mStartDate;
        String endDate = mOcrResult.getFaceResult().mEndDate;

        Date date = null;
        // A non-numeric end_date cannot be parsed, so the result is "".
        int endDateInt;
        try {
            endDateInt = Integer.parseInt(endDate);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "getEndDate, parse fail", e);
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        if (endDateInt >= 1000) {// 说明是 yyyyMMdd型
            try {
                date = sdf.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "getEndDate, parse fail", e);
            }
        } else {
            try {
                date = sdf.parse(startDate);
                // Date.getYear counts from 1900, but reading it, adding endDateInt and setting it
                // back shifts the calendar year by exactly endDateInt.
                date.setYear(date.getYear() + endDateInt);
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "getEndDate, parse fail", e);
            }
        }

        String result = "";
        // date stays null after a ParseException, which yields the empty string.
        if (date != null) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf2.format(date.getTime());
        }

        LogUtil.i(TAG, "getEndDate, startDate = " + startDate + ", endDate = " + endDate + ", result = " + result);

        return result;
    }

    /**
     * Logs every field; like the getters, it needs a successful OCR first.
     */
    public void dump() {
        LogUtil.i(TAG, "name: " + getName());
        LogUtil.i(TAG, "num: " + getNum());
        LogUtil.i(TAG, "VehicleType: " + getVehicleType());
        LogUtil.i(TAG, "StartDate: " + getStartDate());
        LogUtil.i(TAG, "EndDate: " + getEndDate());
    }
}
