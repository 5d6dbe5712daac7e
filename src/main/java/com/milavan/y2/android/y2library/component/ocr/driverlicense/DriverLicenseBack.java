/*
 * Runs back-side driver license OCR on one image and exposes the archive number. setImagePath must
 * come before doOcr, which stores the parsed result; isOcrOk and getArchiveNo read that stored
 * result.
 */
package com.milavan.y2.android.y2library.component.ocr.driverlicense;

import com.milavan.y2.android.y2library.component.init.SecurityGuardWrapper;
import com.milavan.y2.android.y2library.component.ocr.CertificationOcr;
import com.milavan.y2.android.y2library.component.ocr.Ocr;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class DriverLicenseBack implements Ocr {

    private static final String TAG = "DriverLicenseBack";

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
        // The app code is read from SecurityGuardWrapper under the key ocr_app_code on every call,
        // and the previous result is replaced even when the new one is null.
        mOcrResult = CertificationOcr.ocrDriverLicense(mImagePath, CertificationOcr.SIDE_BACK,
                SecurityGuardWrapper.getInstance().getExtraData("ocr_app_code"));

        return isOcrOk();
    }

    @Override
    public boolean isOcrOk() {
        if (mOcrResult == null) {
            return false;
        }
        if (mOcrResult.getBackResult() == null) {
            return false;
        }
        return mOcrResult.getBackResult().mBackParseOk;
    }

    /**
     * Call only after isOcrOk returns true; otherwise the stored result or its back part may be
     * null.
     */
    public String getArchiveNo() {
        return mOcrResult.getBackResult().mArchiveNo;
    }

    public void dump() {
        LogUtil.i(TAG, "ArchiveNo: " + getArchiveNo());
    }
}
