/*
 * Mutable holder for one decoded code, filled by ZBarScannerView from the raw ZBar result.
 */
package com.milavan.wireless.tmszbar;

/** A scanned code: its text and symbology. */
public class Result {

    private String mContents;
    /**
     * Stays null when the raw result carried no symbology.
     */
    private BarcodeFormat mBarcodeFormat;

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return mBarcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat format) {
        mBarcodeFormat = format;
    }
}
