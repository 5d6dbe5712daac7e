package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;

import java.util.List;

/**
 * The list of seals still to be opened: the view shows them, the presenter loads them and unseals
 * the one the user picks.
 */
public interface UnSealListContract {

    interface IView extends MVPView<IPresenter> {
        void setSearchViewHolder(SearchViewHolder holder);

        void showSealList(List<SealData> datas);
    }

    interface IPresenter extends MVPPresenter<IView> {
        /** The user picked a seal of the list: asks to confirm. */
        void unSealWithSealNo(String sealCode);

        /** Unseals the confirmed seal. */
        void doOnSeal(String sealCode);
    }
}
