/*
 * Receives a marker's POI item, with true on window open and false on close.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.BasePoiOverlay;

public interface OnMapMarkerItemListener {
    public void onClickMarker(boolean isClickWithWindow, BasePoiOverlay.PoiItemWithArg item);
}
