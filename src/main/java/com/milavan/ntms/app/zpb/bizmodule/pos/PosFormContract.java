/*
 * Defines the presenter and view roles of the POS form screen. The view builds input fields keyed
 * by integer ids, and the presenter reads them back through getFromTextById when it submits.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SearchViewHolder;

public interface PosFormContract {

    interface IPresenter {


        void start();

        void setIView(IView iView);

        void doSubmit();

        void setFragment(MFragment mFrag);

    }

    interface IView {

        void setTitle(String title);

        void addForm(String hint, int id, int inputType);

        void setSearchViewHolder(SearchViewHolder searchViewHolder);

        /**
         * In the implementation shown, this returns null when no field was added under the id.
         */
        String getFromTextById(int id);

        void onDestroy();
    }

}
