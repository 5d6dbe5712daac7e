package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

/**
 * Maps the on-screen scan area to camera coordinates.
 */
public class ScanUtil {

    /**
     * The part of the preview frame under rayView, in preview pixels. The preview is assumed to
     * fill the view (width x height, portrait) with the camera frame rotated by 90 degrees, as
     * back cameras deliver it. Without a camera the view's own rectangle is returned.
     */
    public static Rect calcScanRect(View rayView, Camera camera, int width, int height) {
        Rect viewRect = new Rect(rayView.getLeft(), rayView.getTop(), rayView.getRight(), rayView.getBottom());
        if (camera == null || width <= 0 || height <= 0) {
            return viewRect;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null) {
            return viewRect;
        }
        // Preview width runs along the screen's height, preview height along its width.
        double scaleX = (double) size.width / height;
        double scaleY = (double) size.height / width;
        int left = (int) (viewRect.top * scaleX);
        int top = (int) ((width - viewRect.right) * scaleY);
        int right = (int) (viewRect.bottom * scaleX);
        int bottom = (int) ((width - viewRect.left) * scaleY);
        return new Rect(clamp(left, size.width), clamp(top, size.height), clamp(right, size.width),
                clamp(bottom, size.height));
    }

    /**
     * The focus area for rayView in the camera's -1000..1000 focus coordinates (rotated like the
     * frame, see calcScanRect).
     */
    public static Rect calcFocusRect(View rayView, Camera camera, int width, int height) {
        if (width <= 0 || height <= 0) {
            return new Rect(-1000, -1000, 1000, 1000);
        }
        int left = rayView.getTop() * 2000 / height - 1000;
        int right = rayView.getBottom() * 2000 / height - 1000;
        int top = (width - rayView.getRight()) * 2000 / width - 1000;
        int bottom = (width - rayView.getLeft()) * 2000 / width - 1000;
        return new Rect(clampFocus(left), clampFocus(top), clampFocus(right), clampFocus(bottom));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private static int clampFocus(int value) {
        return Math.max(-1000, Math.min(value, 1000));
    }
}
