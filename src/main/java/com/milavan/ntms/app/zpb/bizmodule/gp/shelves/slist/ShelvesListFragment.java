/*
 * Lists shelves in a selectable list whose rows show each shelf's code. The inner `Presenter`
 * shows a busy state, asks `ShelvesModelManager` for either the "add" or the "manage" shelf list
 * depending on its mode (1 selects the "add" list), and hands a non-null result to `setDataList`.
 * The same mode value also picks the page title, and search is switched off.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slist;

import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListPresenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListView;

import rx.Subscriber;

public class ShelvesListFragment extends SimpleListFragment<ShelvesBean> {

    /**
     * Stores the selection listener on the fragment, and `setRetainInstance(true)` keeps this
     * instance across configuration changes.
     */
    public static ShelvesListFragment newInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        ShelvesListFragment fragment = new ShelvesListFragment();
        fragment.listener = listener;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public SimpleListPresenter<ShelvesBean> createMVPPresenter() {
        return new Presenter(this);
    }

    @Override
    public SimpleListView.SimpleItemViewHolderRefresher createItemViewRefresher() {
        return new SimpleListView.SimpleItemViewHolderRefresher<SimpleListView.SimpleItemViewHolder<ShelvesBean>>() {
            @Override
            public void onItemViewRefresh(final SimpleListView.SimpleItemViewHolder<ShelvesBean> holder) {
                ShelvesBean shelvesBean = holder.getData();
                holder.tv.setText(shelvesBean.code);
            }
        };
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_common_shelves_choose";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    private class Presenter extends SimpleListPresenter<ShelvesBean> {

        public Presenter(SimpleListFragment view) {
            super(view);
        }

        @Override
        public void requestDataList() {
            // Busy is cleared in both `onCompleted` and `onError`, so either terminal event ends
            // the loading state.
            ShelvesListFragment.this.showBusy(true);

            Subscriber<MtopShelvesList.Response> ret = new Subscriber<MtopShelvesList.Response>() {
                @Override
                public void onCompleted() {
                    ShelvesListFragment.this.showBusy(false);
                }

                @Override
                public void onError(Throwable e) {
                    ShelvesListFragment.this.showBusy(false);
                    ShelvesListFragment.this.showErrorInfoFromMtop(e);
                }

                @Override
                public void onNext(MtopShelvesList.Response listResponse) {

                    // A null response, payload or result list is ignored silently, leaving the
                    // current list unchanged and showing no error.
                    if (listResponse == null
                            || listResponse.data == null
                            || listResponse.data.result == null) {
                        return;
                    }

                    setDataList(listResponse.data.result);
                }
            };

            // Mode 1 requests the "add" shelf list; any other mode requests the "manage" list.
            if(1 == ShelvesModelManager.getInstance().getMode()){
                ShelvesModelManager.getInstance().getAddGoodShelvesList(ret);
            }else {
                ShelvesModelManager.getInstance().getManageGoodShelvesList(ret);
            }
        }

        @Override
        public boolean isHaveSearchFunction() {
            // Search is disabled, which is why `getSearchHint` returns null and
            // `handleSearchTextChanged` does nothing.
            return false;
        }

        @Override
        public String getTitle() {
            return 1 == ShelvesModelManager.getInstance().getMode() ? "上架" : "理货管理";
        }

        @Override
        public String getEmptyHint() {
            return "啊哦，货架号不存在\n请在电脑上维护货架号";
        }

        @Override
        public String getSearchHint() {
            return null;
        }

        @Override
        public void handleSearchTextChanged(String newText) {

        }
    }

}
