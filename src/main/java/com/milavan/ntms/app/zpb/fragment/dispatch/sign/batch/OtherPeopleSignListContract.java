/*
 * MVP contract for the screen that lists other people a batch can be signed for: the view shows
 * rows of type D and sets up a search header, and the presenter handles a picked site or a close
 * request.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;

import java.util.List;

public interface OtherPeopleSignListContract {
    interface IView<D> extends MVPView<IPresenter> {

        void setSearchViewHolder(SearchViewHolder holder);

        void showList(List<D> list);

        void setCanDelete(boolean canDelete);

    }

    interface IPresenter extends MVPPresenter<IView> {

        void onSiteSelected(CustomSiteModelV2 site);

        void toClosePage();
    }
}
