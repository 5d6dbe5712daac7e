/*
 * Defines the two sides of the map screen used to correct an item's location. The view runs the
 * map lifecycle and exposes the map center, the current position, the selected place and the item
 * data, while the presenter handles the confirm and back actions.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.map;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.PoiData;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;

public interface RealtimeMapContract  {

    interface IView extends MVPView<IPresenter> {
        /**
         * The center is what confirm compares and submits; the current position is sent as the old
         * position.
         */
        LatLng getCenterPosition();

        PoiData getSelectedPoi();

        void onCreate(Bundle savedInstanceState);

        LatLng getCurrentPosition();

        void onResume();

        void onDestroy();

        void onPause();

        void onSaveInstanceState(Bundle outState);

        RealtimeItemData getData();

        void setData(RealtimeItemData data);
    }

    interface IPresenter extends MVPPresenter<IView> {

        void handleComfirm();

        void handleBack();
    }
}
