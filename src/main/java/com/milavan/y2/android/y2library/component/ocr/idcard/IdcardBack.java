/*
 * Runs OCR on the back side of an identity card image and exposes the parsed validity dates and
 * issue field. Callers set the image path, call doOcr, which stores the result and returns
 * isOcrOk, and then read the getters. The getters and dump dereference the back result without a
 * check, so they throw NullPointerException unless a back result exists.
 */
package com.milavan.y2.android.y2library.component.ocr.idcard;

import com.milavan.y2.android.y2library.component.init.SecurityGuardWrapper;
import com.milavan.y2.android.y2library.component.ocr.CertificationOcr;
import com.milavan.y2.android.y2library.component.ocr.Ocr;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class IdcardBack implements Ocr {
    private final static String TAG = "IdcardBack";
    private IdcardOcrResult mOcrResult;
    private String mImagePath;

    public IdcardOcrResult getmOcrResult() {
        return mOcrResult;
    }

    @Override
    public void setImagePath(String path) {
        mImagePath = path;
    }

    @Override
    public boolean doOcr() {
        // The side argument "back" selects back-side parsing in IdcardOcrResult. The app code is
        // looked up under the ocr_app_code key.
        mOcrResult = CertificationOcr.ocrIDCard(mImagePath,
                "back",
                SecurityGuardWrapper.getInstance().getExtraData("ocr_app_code"));
        return isOcrOk();
    }

    @Override
    public boolean isOcrOk() {
        // A JSON failure leaves the back section null, and a parsed section can still carry a
        // false success flag; both cases report false.
        return mOcrResult != null
                && mOcrResult.getBackResult() != null
                && mOcrResult.getBackResult().mBackParseOk;
    }

    public String getStartDate() {
        // Returns the string exactly as the service sent it; no date format is checked here.
        return mOcrResult.getBackResult().mStartDate;
    }

    public String getEndDate() {
        return mOcrResult.getBackResult().mEndDate;
    }

    public String getIssue() {
        return mOcrResult.getBackResult().mIssue;
    }

    public void dump() {
        LogUtil.v(TAG, "start date: " + getStartDate());
        LogUtil.v(TAG, "end date: " + getEndDate());
        LogUtil.v(TAG, "issue: " + getIssue());
    }
}
