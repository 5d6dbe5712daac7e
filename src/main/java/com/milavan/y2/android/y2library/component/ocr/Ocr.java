/*
 * Contract for one OCR job: set the image path, run doOcr, then query isOcrOk.
 */
package com.milavan.y2.android.y2library.component.ocr;

public interface Ocr {

    void setImagePath(String imagePath);

    boolean doOcr();

    boolean isOcrOk();
}
