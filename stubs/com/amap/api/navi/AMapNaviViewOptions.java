// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: display settings of the navigation view.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    private boolean autoDrawRoute = true;
    private Bitmap carBitmap, fourCornersBitmap;
    private String customMapStylePath;

    public void setAutoDrawRoute(boolean autoDrawRoute) { this.autoDrawRoute = autoDrawRoute; }

    public void setCarBitmap(Bitmap bitmap) { carBitmap = bitmap; }

    public void setFourCornersBitmap(Bitmap bitmap) { fourCornersBitmap = bitmap; }

    public void setCustomMapStylePath(String path) { customMapStylePath = path; }
}
