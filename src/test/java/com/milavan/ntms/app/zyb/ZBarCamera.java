package com.milavan.ntms.app.zyb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The ZBar camera scanner under the JVM, where its native decoder (iconv, zbarjni) cannot load:
 * the view is made without the decoder and the camera stays shut, so a camera scan page opens; a
 * test hands the page a code as the camera's ResultHandler does.
 */
public final class ZBarCamera {

    private ZBarCamera() {
    }

    @Implements(me.dm7.barcodescanner.zbar.ZBarScannerView.class)
    public static class Decoder extends Camera {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        public void setupScanner() {
        }
    }

    @Implements(me.dm7.barcodescanner.core.BarcodeScannerView.class)
    public static class Camera extends ShadowViewGroup {
        @Implementation
        public void startCamera() {
        }

        @Implementation
        public void startCamera(int cameraId) {
        }
    }
}
