/*
 * Sets out the MVP contract for the pickup-site list page. The view shows a list, configures the
 * search header and switches delete mode on or off, and the presenter handles selecting a site,
 * adding or deleting one, and closing the page.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

import java.util.List;

public interface PickupSiteListContract {
    public interface IView<D> extends MVPView<PickupSiteListContract.IPresenter> {


        void setSearchViewHolder(SearchViewHolder searchViewHolder);

        void showList(List<D> pickupSiteDataBeans);

        /**
         * Lets the presenter switch whether list items can be deleted.
         */
        void setCanDelete(boolean b) ;
    }

    public interface IPresenter extends MVPPresenter<IView> {


        void onSiteSelected(PickupSiteDataBean pickupSiteDataBean);

        void toAddNew();

        void toClosePage();

        void deletePickupSite(PickupSiteDataBean pdb);
    }
}
