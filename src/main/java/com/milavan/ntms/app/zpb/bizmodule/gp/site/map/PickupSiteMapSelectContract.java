/*
 * Declares the two sides of the map location picker: the presenter handles confirm and back, while
 * the view receives the host fragment's lifecycle callbacks and exposes the edited
 * PickupSiteDataBean through setData and getData.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.map;

import android.os.Bundle;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

public interface PickupSiteMapSelectContract {

    interface IPresenter extends MVPPresenter<IView> {
        void handleComfirm();
        void handleBack();
    }

    interface IView extends MVPView<IPresenter> {
        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();

        void onSaveInstanceState(Bundle outState);

        void setData(PickupSiteDataBean data);

        PickupSiteDataBean getData();

    }
}
