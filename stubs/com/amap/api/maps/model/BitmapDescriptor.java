// Stand-in for the AMap 3D map SDK's BitmapDescriptor: the bitmap (or resource id) of a marker icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public int getWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }

    public int getHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }
}
