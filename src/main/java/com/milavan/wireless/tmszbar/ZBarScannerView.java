/*
 * Wraps the library's ZBar camera view as a full-size child and turns its results into this
 * package's Result and BarcodeFormat. Raw results reach one private adapter, which hands each
 * converted result to the registered ResultHandler and then either resumes the preview or ends
 * scanning. mScanning is set by startScan and cleared by stopCamera, or by the adapter when no
 * further scanning follows.
 */
package com.milavan.wireless.tmszbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera scanner of the scan screens, over the ZBar scanner view: each code read goes to the
 * ResultHandler; when it returns false the camera keeps scanning.
 */
public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        /** Returns true to stop scanning after this result. */
        boolean handleResult(Result result);
    }

    /**
     * Created in the constructor and never replaced; the calls below forward to it.
     */
    private final me.dm7.barcodescanner.zbar.ZBarScannerView mScanner;
    private ResultHandler mHandler;
    /**
     * Only startScan sets this; startCamera leaves it as it was.
     */
    private boolean mScanning;

    public ZBarScannerView(Context context) {
        this(context, null);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanner = new me.dm7.barcodescanner.zbar.ZBarScannerView(context);
        addView(mScanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFormats(List<BarcodeFormat> formats) {
        List<me.dm7.barcodescanner.zbar.BarcodeFormat> zbar = new ArrayList<>();
        for (BarcodeFormat f : formats) {
            // Formats are mapped by id alone, so this package's ids must match the library's.
            zbar.add(me.dm7.barcodescanner.zbar.BarcodeFormat.getFormatById(f.getId()));
        }
        mScanner.setFormats(zbar);
    }

    public void setResultHandler(ResultHandler handler) {
        mHandler = handler;
        // With a null handler the library gets no listener, so decoded codes are not delivered.
        mScanner.setResultHandler(handler == null ? null : mZBarHandler);
    }

    public void removeResultHandler() {
        setResultHandler(null);
    }

    public void startCamera() {
        mScanner.startCamera();
    }

    public void stopCamera() {
        // Cleared before the camera stops, so getScanState reads false at once.
        mScanning = false;
        mScanner.stopCamera();
    }

    /** Starts the camera and scanning. */
    public void startScan() {
        mScanning = true;
        mScanner.startCamera();
    }

    public void stopScan() {
        stopCamera();
    }

    public boolean getScanState() {
        return mScanning;
    }

    public void setFlash(boolean on) {
        mScanner.setFlash(on);
    }

    public void toggleFlash() {
        mScanner.toggleFlash();
    }

    public void setAutoFocus(boolean autoFocus) {
        mScanner.setAutoFocus(autoFocus);
    }

    private final me.dm7.barcodescanner.zbar.ZBarScannerView.ResultHandler mZBarHandler =
            new me.dm7.barcodescanner.zbar.ZBarScannerView.ResultHandler() {
                @Override
                public void handleResult(me.dm7.barcodescanner.zbar.Result raw) {
                    Result result = new Result();
                    result.setContents(raw.getContents());
                    if (raw.getBarcodeFormat() != null) {
                        // Without a raw format, the result's format stays null.
                        result.setBarcodeFormat(BarcodeFormat.getFormatById(raw.getBarcodeFormat().getId()));
                    }
                    // Read once into a local, so the null check and the call see the same handler
                    // even if it is replaced meanwhile.
                    ResultHandler handler = mHandler;
                    // Only a registered handler that returns false resumes the preview. A missing
                    // handler or a true answer leaves the camera paused and marks scanning as
                    // ended.
                    if (handler != null && !handler.handleResult(result)) {
                        mScanner.resumeCameraPreview(this);
                    } else {
                        mScanning = false;
                    }
                }
            };
}
