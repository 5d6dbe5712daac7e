/*
 * Defines the MVP pair for the shelf-choosing screen. The presenter pushes state into the view
 * through the IView setters, and the view forwards the user's three actions (start, choose shelf,
 * choose code) back through IPresenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

public interface ShelvesChooseContract {

    public interface IView extends MVPView<IPresenter> {

        void setSearchViewHolder(SearchViewHolder holder);

        void toggleAddToShelvesButton(boolean enable);

        void setCurretShelves(String shelvesName);

        void setTitle(String title);

        void setCurrentPickupCode(String code);

        void setChooseCodeVisiable(boolean show);
    }

    public interface IPresenter extends MVPPresenter<IView> {

        void doStartAdd();

        void doChooseShelves();

        void doChooseCode();
    }
}
