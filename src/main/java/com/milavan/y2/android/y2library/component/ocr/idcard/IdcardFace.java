/*
 * Runs OCR on the face side of an identity card image and exposes the personal fields plus the
 * portrait rectangle. The flow matches the back side: setImagePath, then doOcr, which stores the
 * result and returns isOcrOk, then the getters. Every getter reads the face result without a null
 * check, so calling one before doOcr, or after a parse that failed, throws NullPointerException.
 * dump reads all fields through those getters, so the same precondition holds.
 */
package com.milavan.y2.android.y2library.component.ocr.idcard;

import com.milavan.y2.android.y2library.component.init.SecurityGuardWrapper;
import com.milavan.y2.android.y2library.component.ocr.CertificationOcr;
import com.milavan.y2.android.y2library.component.ocr.Ocr;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class IdcardFace implements Ocr {
    private final static String TAG = "IdcardFace";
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
        // Only the exact string "face" selects face-side parsing; any other value would produce a
        // back-side parse with no face section.
        mOcrResult = CertificationOcr.ocrIDCard(mImagePath,
                "face",
                SecurityGuardWrapper.getInstance().getExtraData("ocr_app_code"));
        return isOcrOk();
    }

    @Override
    public boolean isOcrOk() {
        // True only when a result exists, it holds a face section, and the recognition data's own
        // success flag is true.
        return mOcrResult != null
                && mOcrResult.getFaceResult() != null
                && mOcrResult.getFaceResult().mFaceParseOk;
    }

    public String getBirth() {
        return mOcrResult.getFaceResult().mBirth;
    }

    public String getName() {
        return mOcrResult.getFaceResult().mName;
    }

    public String getNationality() {
        return mOcrResult.getFaceResult().mNationality;
    }

    public String getNum() {
        return mOcrResult.getFaceResult().mNum;
    }

    public String getSex() {
        return mOcrResult.getFaceResult().mSex;
    }

    /**
     * The angle, center, width and height come from the face_rect object of the response. The
     * coordinates were narrowed to float during parsing before being stored as double.
     */
    public int getFaceAngle() {
        return mOcrResult.getFaceResult().mFaceAngle;
    }

    public double getFaceCenterX() {
        return mOcrResult.getFaceResult().mFaceCenterX;
    }

    public double getFaceCenterY() {
        return mOcrResult.getFaceResult().mFaceCenterY;
    }

    public double getFaceWidth() {
        return mOcrResult.getFaceResult().mFaceWidth;
    }

    public double getFaceHeight() {
        return mOcrResult.getFaceResult().mFaceHeight;
    }

    public String getFaceAddress() {
        return mOcrResult.getFaceResult().mFaceAddress;
    }

    /**
     * Each line is logged at verbose level. An absent face result makes the first getter throw
     * before anything is logged.
     */
    public void dump() {
        LogUtil.v(TAG, "name: " + getName());
        LogUtil.v(TAG, "birth: " + getBirth());
        LogUtil.v(TAG, "nationality: " + getNationality());
        LogUtil.v(TAG, "num: " + getNum());
        LogUtil.v(TAG, "sex: " + getSex());

        LogUtil.v(TAG, "faceAngle: " + getFaceAngle());
        LogUtil.v(TAG, "faceCenterX: " + getFaceCenterX());
        LogUtil.v(TAG, "faceCenterY: " + getFaceCenterY());
        LogUtil.v(TAG, "faceWidth: " + getFaceWidth());
        LogUtil.v(TAG, "faceHeight: " + getFaceHeight());

        LogUtil.v(TAG, "address: " + getFaceAddress());
    }
}
