/*
 * Hosts a list screen by pairing a presenter supplied by the subclass with a SimpleListView, and
 * drives both through the fragment lifecycle. The presenter is made in onCreate, attached to a
 * freshly built view in onCreateView, started in onStart, detached in onDestroyView and destroyed
 * in onDestroy, so one presenter outlives each view instance. Selection results leave through the
 * public listener.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;

public abstract class SimpleListFragment<D> extends HeaderFragment {
    /**
     * Read by SimpleListPresenter.handleDataSelect; while it is null, taps on items do nothing.
     */
    public SimpleListFragmentOnSelectListener listener;


    protected SimpleListContract.IPresenter presenter;
    SimpleListContract.IView iView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter= createMVPPresenter();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.destroyPresenter();
        presenter=null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = initDefaultHeader(inflater, container);
        // The view is built inside the header's root layout. The title holder is handed over
        // before attach because onViewAttach at once switches the title and search widgets through
        // it.
        iView= new SimpleListView<D>(inflater, mRootLayout,createItemViewRefresher());
        iView.setSearchViewHolder(mTitleHolder);
        presenter.onViewAttach(iView);
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view holds the presenter only from here until onViewDestroyed, and list taps or text
        // edits outside that window are ignored.
        iView.setPresenter(presenter);
        iView.onViewCreated();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iView.onViewDestroyed();
        presenter.onViewDetach();
        iView=null;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStartPresenter();
    }

    public abstract SimpleListView.SimpleItemViewHolderRefresher createItemViewRefresher();


    public abstract SimpleListPresenter<D> createMVPPresenter();



    public interface SimpleListFragmentOnSelectListener<D>{

        void onSelect(D data );

    }
}
