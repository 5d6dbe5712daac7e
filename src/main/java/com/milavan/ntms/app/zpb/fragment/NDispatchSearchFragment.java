/*
 * Search screen over dispatch waybills, built on the SearchFragment hooks for the view, hint text,
 * history cache name and query. A query reloads the shared SearchModel from the three
 * SendDataManager result sets, filters it by the typed key and builds its list data. It then
 * refreshes SearchAdapter and switches between the list and the empty hint. The list groups rows
 * under sticky headers that collapse or expand when tapped.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.adapter.SearchAdapter;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchModel;
import com.milavan.wireless.sdk.uikit.expandablestickylist.ExpandableStickyListHeadersListView;
import com.milavan.wireless.sdk.uikit.expandablestickylist.StickyListHeadersListView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NDispatchSearchFragment extends SearchFragment {

    private ExpandableStickyListHeadersListView eslv;
    private SearchAdapter sa;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Passing fl_content as the root attaches the inflated list layout to the parent's content
        // container.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dispatching_search_content_list, fl_content);
        eslv = (ExpandableStickyListHeadersListView) findElementById(childView, R.id.list);
        isTextChangeValid = true;
        sa = new SearchAdapter();
        // The adapter is initialised with the activity before it is attached; its model field is
        // the one startQuery fills.
        sa.init(getActivity());
        eslv.setAdapter(sa);
        eslv.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // Tapping a header toggles that group between collapsed and expanded.
                if (eslv.isHeaderCollapsed(headerId))
                    eslv.expand(headerId);
                else
                    eslv.collapse(headerId);
            }
        });
        eslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchItem item = sa.model.listData.get(position);
            }
        });
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        CNLog.d("refresh call");
        // Empty results show the hint and hide the list; otherwise only the list is made visible
        // and the hint keeps its current state.
        if(sa.model.listData.isEmpty()){
            tvHint.setVisibility(View.VISIBLE);
            eslv.setVisibility(View.GONE);
        }else {
            eslv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.voice_secarch_hint);
    }

    @Override
    protected String getHistoryCacheDbName() {
        // Name the superclass uses for this screen's search-history cache.
        return "dispactching_cache";
    }

    @Override
    protected void startQuery(final String inputText) {
        try {
            // The model is shared with the adapter, so it is filled on the main thread and the
            // adapter is refreshed in onNext within the same pass.
            Observable.create(new Observable.OnSubscribe<SearchAdapter>() {

                @Override
                public void call(Subscriber<? super SearchAdapter> subscriber) {
                    // Order matters: init runs on each query before the fills, the three result
                    // sets are loaded with source indexes 0, 1 and 2, then queryByKey filters and
                    // setListData builds the listData that the callbacks below read.
                    SearchModel sm=sa.model;
                    sm.init(getActivity());
                    sm.fillBillData(getSendDataManager().getSendGroupResult(), 0);
                    sm.fillBillData(getSendDataManager().getSendCompeletedResult(), 1);
                    sm.fillBillData(getSendDataManager().getSendErrorResult(), 2);
                    sm.queryByKey(inputText);
                    sm.setListData();
                    // Emits the adapter once, so onNext refreshes it before onCompleted checks
                    // listData.
                    subscriber.onNext(sa);
                    subscriber.onCompleted();
                }

            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // Same visibility logic as refreshData, except the hint is also hidden
                            // when results exist; the cached-history view is then hidden as well.
                            if(sa.model.listData.isEmpty()){
                                tvHint.setVisibility(View.VISIBLE);
                                eslv.setVisibility(View.GONE);
                            }else{
                                eslv.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.GONE);
                            }
                            showCacheView(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is shown like an empty result: the hint is visible, the
                            // list hidden and the history view closed.
                            CNLog.e("NDispatchSearchFragment", e);
                            tvHint.setVisibility(View.VISIBLE);
                            eslv.setVisibility(View.GONE);
                            showCacheView(false);
                        }

                        @Override
                        public void onNext(Object o) {
                            sa.setData();
                        }

                        @Override
                        public void onStart() {
                        }
                    });
        } catch (Exception e) {
            // Only logs the error; the views keep their previous visibility.
            CNLog.e("NDispatchSearchFragment", e);
        }

    }

    private void toBillDetail(SearchItem item){
        String wayBillNo = item.wayBillNum;
        WayBillItem wayBill = SendDataManager.getItemById(wayBillNo, getSendDataManager().getSendGroupResult());
        if(wayBill == null){
            wayBill = SendDataManager.getItemById(wayBillNo, getSendDataManager().getSendCompeletedResult());
        }
        if(wayBill == null){
            wayBill = SendDataManager.getItemById(wayBillNo, getSendDataManager().getSendErrorResult());
        }
        DetailActivity.startDetailActivity(this , wayBill , -1, getIndustryType());
    }
}
