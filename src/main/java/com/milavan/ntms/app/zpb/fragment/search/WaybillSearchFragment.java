/*
 * Searches waybills by a key, first among the send-task lists held in memory and then through a
 * paged remote query for the same key. doSearch fills the adapter's model from the grouped,
 * completed and error result lists, filters it by mSearchKey and switches between the list and the
 * empty view. On success it resets curPage to 1 and starts requestHistoryWaybillItems, which
 * fetches one page at a time and appends it to the same model. The list's load-more gesture
 * requests the following pages. Tapping a result stores a non-empty key in the search history and
 * opens the detail screen.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.mtop.request.SearchPostmanTaskWaybillRequest;
import com.milavan.ntms.app.zpb.mtop.response.SearchPostmanTaskWaybillResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchModel;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WaybillSearchFragment extends SearchSimpleFragment {

    /**
     * History store name, used both for inserts on item click and as the value of
     * getHistoryCacheDbName.
     */
    private static final String WAYBILL_SEARCH_HISTORY_DBNAME = "waybill_search_history_dbname";
    private WaybillSearchAdapter mAdapter;
    private SmoothListView mResultView;
    /**
     * The pending remote page request. It is unsubscribed before each new request and in
     * onDestroyView.
     */
    private Subscription mSubscription;
    private TextView mEmptyTV;
    /**
     * One-based page index sent with the next remote request. A new search resets it to 1, and it
     * is incremented only when the response reports pageNumber < pageCount; for example, page 1 of
     * 3 moves it to 2, while page 3 of 3 leaves it at 3 and turns load-more off.
     */
    private int curPage = 1;
    /**
     * Hides the busy indicator on error, on the first emission and on completion, so a failed
     * request does not leave it showing.
     */
    private MtopMgr.MtopTransformer mGetHistoryReqTransformer = new MtopMgr.MtopTransformer() {
        @Override
        protected void doOnError() {
            showBusy(false);
        }

        @Override
        protected void doOnFirst() {
            showBusy(false);
        }

        @Override
        protected void doOnCompleted() {
            showBusy(false);
        }
    };


    /**
     * Puts callBackName under "search_key" and index under "index" in the fragment arguments.
     */
    public static MFragment newInstance(int index, String callBackName) {
        WaybillSearchFragment fragment = new WaybillSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_key", callBackName);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WaybillSearchFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mResultView = (SmoothListView) findElementById(rootView, R.id.fragment_search_result_lv);
        mEmptyTV = (TextView) findElementById(rootView, R.id.fragment_search_empty_tv);
        mAdapter = new WaybillSearchAdapter();
        mAdapter.init(getActivity());
        mResultView.setAdapter(mAdapter);
        // Load-more drives remote paging, and pull-to-refresh is turned off, which is why
        // onRefresh below does nothing.
        mResultView.setLoadMoreEnable(true);
        mResultView.setRefreshEnable(false);
        mAdapter.setOnItemClick(new WaybillSearchAdapter.OnItemClick() {
            @Override
            public void onClick(int pos, SearchItem item) {
                // An empty key is not written to history, but the detail screen still opens.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    XZPBManager.insert(WAYBILL_SEARCH_HISTORY_DBNAME, mSearchKey);
                }
                toBillDetail(item);
            }
        });
        mResultView.setSmoothListViewListener(new SmoothListView.ISmoothListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the page held in curPage, which was advanced by the last response that
                // reported more pages.
                requestHistoryWaybillItems(mSearchKey);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels a request still in flight so its callbacks do not touch views that are being
        // torn down.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected void doSearch(final String key) {
        try {
            // Subscribed on the main thread, so the model is filled and filtered synchronously on
            // the UI thread before onNext runs.
            Observable.create(new Observable.OnSubscribe<WaybillSearchAdapter>() {
                @Override
                public void call(Subscriber<? super WaybillSearchAdapter> subscriber) {
                    mAdapter.model.init(getActivity());
                    SearchModel model = mAdapter.model;
                    // Each list is added with its own tag (0, 1, 2) before filtering, so
                    // queryByKey sees matches from all three lists.
                    model.fillBillData(getSendDataManager().getSendGroupResult(), 0);
                    model.fillBillData(getSendDataManager().getSendCompeletedResult(), 1);
                    model.fillBillData(getSendDataManager().getSendErrorResult(), 2);
                    // Filters by the field mSearchKey, while the remote request below uses the key
                    // parameter.
                    model.queryByKey(mSearchKey);
                    model.setListData();
                    subscriber.onNext(mAdapter);
                    subscriber.onCompleted();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // Runs after onNext, so visibility depends on local matches and the
                            // appended new-style data only; remote pages that arrive later do not
                            // change it.
                            if (mAdapter.model.listData.isEmpty()) {
                                mEmptyTV.setVisibility(View.VISIBLE);
                                mResultView.setVisibility(View.GONE);
                            } else {
                                mEmptyTV.setVisibility(View.GONE);
                                mResultView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            CNLog.e("WaybillSearchFragment", e);
                            mEmptyTV.setVisibility(View.VISIBLE);
                            mResultView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Object o) {
                            mAdapter.model.appendNewStyleDataAfterSetData();
                            mAdapter.setData();
                            // Reset before the request so that page 1 is fetched and is treated as
                            // the first page when it is appended.
                            curPage = 1;
                            requestHistoryWaybillItems(key);
                        }

                        @Override
                        public void onStart() {
                        }
                    });
        } catch (Exception e) {
            CNLog.e("WaybillSearchFragment", e);
        }
    }

    /**
     * Looks up the waybill number in the grouped, then completed, then error lists. If none has
     * it, it falls back to the item's own wayBillItem.
     */
    private void toBillDetail(SearchItem item) {
        String wayBillNum = item.wayBillNum;
        WayBillItem wayBillItem = SendDataManager.getItemById(wayBillNum, getSendDataManager()
                .getSendGroupResult());

        if (null == wayBillItem) {
            wayBillItem = SendDataManager.getItemById(wayBillNum, getSendDataManager()
                    .getSendCompeletedResult());
        }

        if (null == wayBillItem) {
            wayBillItem = SendDataManager.getItemById(wayBillNum, getSendDataManager()
                    .getSendErrorResult());
        }
        if (null == wayBillItem) {
            wayBillItem = item.wayBillItem;
        }
        DetailActivity.startDetailActivity(this, wayBillItem, -1, 1);
    }

    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(1);
    }

    private void requestHistoryWaybillItems(final String key) {
        // History is only queried for keys of at least 7 characters
        if (key == null || key.length() < 7) {
            mResultView.stopLoadMore();
            return;
        }
        // Only one request is kept; the previous one is cancelled so its late page cannot be
        // appended out of order.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe
                        (getReceiveRequest(key)),
                mGetHistoryReqTransformer, new MtopMgr.MtopSubscriber<SearchPostmanTaskWaybillResponse>() {
                    @Override
                    protected void onResult(SearchPostmanTaskWaybillResponse response, Object obj) {
                        mResultView.stopLoadMore();
                        // A null response or payload leaves the model, curPage and the load-more
                        // state unchanged.
                        if (response != null && response.getData() != null) {
                            mAdapter.model.appendHistoryDataAfterSetData(response.getData()
                                    .getData(), response.getData().getRecordCount(), curPage == 1, key);
                            mAdapter.setData();
                            int number = response.getData().getPageNumber();
                            int count = response.getData().getPageCount();
                            if (number < count) {
                                curPage++;
                                mResultView.setLoadMoreEnable(true);
                            } else {
                                mResultView.setLoadMoreEnable(false);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, Object obj) {
                        // On error only the footer stops; curPage is not advanced, so the next
                        // load-more asks for the same page again.
                        mResultView.stopLoadMore();
                    }
                });
    }

    /**
     * Builds a "sendTask" request for 20 records per page. The page index is read from curPage
     * when the request is built.
     */
    private SearchPostmanTaskWaybillRequest getReceiveRequest(String searchStr) {
        SearchPostmanTaskWaybillRequest request = new SearchPostmanTaskWaybillRequest
                ("sendTask");
        request.setPageIndex(curPage);
        request.setSearchStr(searchStr);
        request.setPageSize(20);
        return request;
    }

    @Override
    protected String getHistoryCacheDbName() {
        return WAYBILL_SEARCH_HISTORY_DBNAME;
    }

}
