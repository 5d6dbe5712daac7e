/*
 * Defines the two sides of the pickup-site create or update screen. The presenter receives three
 * user actions: completing the form, opening the map, and getting a location back from it. The
 * view shows data and exposes the form fields.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.edit;

import android.widget.EditText;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

public interface PickupSiteManageContract {
    interface IPresenter extends MVPPresenter<IView> {
        void handleComplete();

        void toMapView();

        void onLocationUpdated(String newGis);
    }

    interface IView extends MVPView<IPresenter> {
        void setSearchViewHolder(SearchViewHolder holder);

        void setViewData(PickupSiteDataBean dataItem);

        void setLocationInfo(String info);

        /**
         * The EditText getters let the presenter write restored text back into the fields. The
         * String getters below supply the current input for validation and requests.
         */
        EditText getEtName();

        EditText getEtContact();

        EditText getEtPhoneOne();

        EditText getEtPhoneTwo();

        EditText getEtRemark();

        String getName();

        String getContactName();

        String getPhoneOne();

        String getPhoneTwo();

        String getRemark();
    }
}
