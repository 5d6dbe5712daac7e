package com.milavan.middleware.common.base.scan;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

/**
 * Maps the on-screen scan window to the camera preview frame.
 */
public class ScanUtil {

    /**
     * The ray view's rectangle within a scanner view of the given size, scaled to the camera's
     * preview size (landscape, so width and height swap). Without a camera, the view rectangle.
     */
    public static Rect getForceScanRect(View rayView, int viewWidth, int viewHeight, Camera camera) {
        if (rayView == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        Rect rect = new Rect(rayView.getLeft(), rayView.getTop(), rayView.getRight(), rayView.getBottom());
        if (camera == null) {
            return rect;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null) {
            return rect;
        }
        // preview is landscape: its width runs along the view's height
        double scaleX = (double) size.height / viewWidth;
        double scaleY = (double) size.width / viewHeight;
        return new Rect((int) (rect.top * scaleY), (int) (rect.left * scaleX),
                (int) (rect.bottom * scaleY), (int) (rect.right * scaleX));
    }
}
