/*
 * Shows a paged list of carriers matching a search key and hands the one the user taps back
 * through an EventBus event before navigating back. newInstance packs the first response page and
 * the search key into arguments, and initView unpacks them into mSiteList and the paging fields
 * before wiring a ListAdapter to a FullItemLayoutManager. The adapter's page-change callbacks are
 * posted through mHandler to updatePageButton, which decides whether the up and down buttons show.
 * Page-down either turns a page in the adapter and schedules a prefetch check, or asks the server
 * for the next page, whose carriers are appended to the adapter. mHandler exists only between
 * onResume and onPause, so work posted while paused is dropped.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.ChangeCarrierRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeCarrierResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.common.utils.Dlog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 改派输入承运商搜索并回传
 */
public class CarrierChooseFragment extends PermissionFragment {

    /**
     * 初始加载和后续每次加载的条目数
     */
    public static final int ITEMS_PER_PAGE = 20;

    /**
     * Argument keys shared by newInstance and initView.
     */
    private static final String KEY_CARRIER_DATA = "key_carrier_data";
    /**
     * Server pages are counted from 1, which is why canLoadMore subtracts 1 from mCurrentPage.
     */
    public static final int START_PAGE_INDEX = 1;

    private static final String KEY_SEARCH_KEY = "key_search_key";
    /**
     * 下一页的最小剩余条目数，若小于该值，则加载下一页
     */
    private int mNeedLoadMoreNum = 6;

    private RecyclerView mRecyclerView;
    private ListAdapter mCarrierAdapter;
    /**
     * The in-flight next-page request, replaced by each requestNextPage call and unsubscribed in
     * onDestroyView.
     */
    private Subscription mPageSubscription;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    /**
     * Created in onResume and nulled in onPause; postRunnable and removeCallbacks do nothing while
     * it is null.
     */
    private Handler mHandler;

    private int mCurrentPage = START_PAGE_INDEX;
    /**
     * Total server page count from the last response; together with mCurrentPage it decides
     * whether more pages can be fetched.
     */
    private int mPageCount = 0;
    private int mRecordCount = 0;
    private String mCurrentSearchKey;
    private List<ChangeCarrierResponse.Carrier> mSiteList;

    /**
     * initView calls getCarrierInfoList on data whenever arguments exist, so data is expected to
     * be non-null.
     */
    public static CarrierChooseFragment newInstance(ChangeCarrierResponse.Data data,String searchKey) {
        CarrierChooseFragment chooseFragment = new CarrierChooseFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CARRIER_DATA, data);
        //当前搜索的内容
        bundle.putString(KEY_SEARCH_KEY,searchKey);

        chooseFragment.setArguments(bundle);
        return chooseFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_carrier_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mPageUpButton = view.findViewById(R.id.b_page_up);
        mPageDownButton = view.findViewById(R.id.b_page_down);
        mButtonContainer = view.findViewById(R.id.ll_button_container);

        showCustomTitle(true,"修改承运商");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        showCustomTitle(R.string.apk_zfb_fragment_unusual_change_site);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ChangeCarrierResponse.Data datas = (ChangeCarrierResponse.Data) arguments
                    .getSerializable(KEY_CARRIER_DATA);
            // mSiteList starts as a new list holding the first page's carriers and is what the
            // adapter is built on.
            mSiteList = new ArrayList<ChangeCarrierResponse.Carrier>(datas.getCarrierInfoList());
            // Defaults to an empty string so onBindViewHolder can call length() on the key even
            // when none was passed.
            mCurrentSearchKey = arguments.getString(KEY_SEARCH_KEY,"");
            updatePageInfo(datas);
        }

        // Buttons stay hidden until the first page-change callback reaches updatePageButton.
        mButtonContainer.setVisibility(View.GONE);

        final FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources()
                .getColor(R.color.apk_zfb_linecolor1), 1));
        mCarrierAdapter = new ListAdapter(getContext(), mSiteList, R.color.apk_zfb_textcolor5, layoutManager);
        mRecyclerView.setAdapter(mCarrierAdapter);
        mCarrierAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable,
                                     final boolean pageDownEnable) {
                // Posted rather than run directly; if the fragment is paused and mHandler is null,
                // this update is dropped.
                postRunnable(new BaseRunnable() {

                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);

        showBackButton(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Clears pending button updates and prefetch checks so none run after pause; onResume
            // makes a fresh handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mPageSubscription);
    }

    /**
     * 更新分页信息
     */
    private void updatePageInfo(ChangeCarrierResponse.Data data) {
        if (data == null) {
            return;
        }

        // mCurrentPage follows the server's page number, so the next request asks for the page
        // after the last one loaded.
        mCurrentPage = data.getPageNumber();
        mPageCount = data.getPageCount();
        mRecordCount = data.getRecordCount();
    }

    private void updatePageButton(final int currentPage, final boolean hasPageUp, final boolean hasPageDownInfo) {

        /**
         * 全局更新记录，用于实现提前加载
         */
        updateNeedLoadNum();

        // The adapter's flag only covers items already loaded; canLoadMore adds server pages not
        // yet fetched, so the down button still shows at the end of the loaded items when the
        // server has more.
        boolean hasPageDown = hasPageDownInfo;
        if (hasPageDownInfo || canLoadMore()) {
            hasPageDown = true;
        } else {
            hasPageDown = false;
        }

        mPageUpButton.setVisibility(hasPageUp ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(hasPageDown ? View.VISIBLE : View.GONE);
        // The container hides only when both buttons are hidden.
        mButtonContainer.setVisibility(hasPageUp || hasPageDown ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mCarrierAdapter.pageUp();
            } else if (v == mPageDownButton) {
                // If the adapter can turn to a page it already holds, a prefetch check is
                // scheduled; otherwise the next server page is requested directly, and the user
                // pages down again once it is appended.
                if (mCarrierAdapter.pageDown()) {
                    needLoadMore();
                } else if (canLoadMore()) {
                    requestNextPage();
                }
            }
        }
    };

    private boolean canLoadMore() {
        // Same as mCurrentPage < mPageCount: page 2 of 3 gives 1 < 2, true; page 3 of 3 gives 2 <
        // 2, false; with no data (page 1, count 0) it gives 0 < -1, false.
        return mCurrentPage - 1 < mPageCount - 1;
    }

    /**
     * 加载下一页
     */
    protected void requestNextPage() {
        // Cancels any earlier request first so two overlapping loads cannot both append a page.
        unsubscribeBeforeRequest(mPageSubscription);
        mPageSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryCarrierRequest()), mMtopTransformer,
                new PermissionSubscriber<ChangeCarrierResponse>(ChangeCarrierResponse.class) {
                    @Override
                    protected void onResult(ChangeCarrierResponse response) {
                        ChangeCarrierResponse.Data data = response.getData();
                        // Runs before the null check because updatePageInfo ignores null data on
                        // its own.
                        updatePageInfo(data);
                        if (data == null) {
                            return;
                        }
                        List<ChangeCarrierResponse.Carrier> cartierInfoList = data.getCarrierInfoList();
                        mCarrierAdapter.appendDatas(cartierInfoList);
                    }
                });
    }

    private ChangeCarrierRequest getQueryCarrierRequest() {
        ChangeCarrierRequest changeCarrierRequest = new ChangeCarrierRequest();
        // Fills the common request fields using this screen's permission code.
        MtopMgr.fillRequest(changeCarrierRequest, getPermission().getCode());
        changeCarrierRequest.setCarrierInfo(mCurrentSearchKey);
        // Asks for the page after the current one, e.g. page 2 when page 1 is loaded, 20 items per
        // page.
        changeCarrierRequest.setCurrentPage(mCurrentPage+1);
        changeCarrierRequest.setPageSize((long) ITEMS_PER_PAGE);
        return changeCarrierRequest;
    }

    protected void updateNeedLoadNum() {
        Dlog.e("devlog","updateNeedLoadNum, mNeedLoadMoreNum == " + mNeedLoadMoreNum +
        ", mCarrierAdapter.getCurrentPageItemCount() == " + mCarrierAdapter.getCurrentPageItemCount());

        // The threshold only grows: it starts at 6 and becomes the largest per-page item count
        // seen, e.g. 9 when a page shows 9 rows.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mCarrierAdapter.getCurrentPageItemCount());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_CARRIER;
    }

    protected void postRunnable(Runnable runnable) {
        // Both checks let callers post freely; nothing runs when the handler is gone.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 当下一页的剩余条目数小于{@code mNeedLoadMoreNum}后，开始加载下一页
     */
    private class NeedLoadMoreRunnable extends BaseRunnable {

        @Override
        public void run() {
            super.run();
            // Fetches when the server has more and item count minus current-page item count is
            // below the threshold: with a threshold of 9, 20 items and 9 on the page gives 11, no
            // fetch; 14 items gives 5, fetch.
            if (canLoadMore() && mCarrierAdapter.getItemCount() - mCarrierAdapter.getCurrentPageItemCount() < mNeedLoadMoreNum) {
                requestNextPage();
            }
        }
    }

    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;

    /**
     * Drops any pending check and posts a new one, so repeated page-downs leave at most one check
     * queued.
     */
    private void needLoadMore() {
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        postRunnable(mNeedLoadMoreRunnable);
    }

    /**
     * Pages over the carrier list, highlights the search key in each name and reports a tapped
     * carrier.
     */
    private class ListAdapter extends PageRecyclerAdapter<ChangeCarrierResponse.Carrier, ListAdapter.ViewHolder> implements FullItemLayoutManager.OnVisiableItemNumChangeListener {

        StringFilter mFilter;

        private ListAdapter(Context context, List<ChangeCarrierResponse.Carrier> accountBeanList, int matchTextColorRes, FullItemLayoutManager layoutManager) {
            super(context, accountBeanList, layoutManager);
            // The filter highlights matches in the colour passed as matchTextColorRes.
            mFilter = new StringFilter(getContext().getResources().getColor(matchTextColorRes));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_unusual_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ChangeCarrierResponse.Carrier accountBean = getData(position);
            // Shows a 1-based index next to each row.
            holder.index.setText(String.valueOf(position + 1));

            /**
             * 高亮承运商名称中与搜索内容匹配的部分
             */
            String carrierName = accountBean.getCarrierName();
            // Runs the filter over the whole search key and the whole carrier name to colour the
            // matching parts.
            holder.content.setText(mFilter.filter(mCurrentSearchKey, 0, mCurrentSearchKey.length(), new SpannableStringBuilder(carrierName), 0, carrierName.length()));

            // Rows whose view supports shortcut keys get the key code the adapter assigns to that
            // position.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Position is read at click time, so it reflects the row's current place
                        // in the layout.
                        int position = getLayoutPosition();

                        ChangeCarrierResponse.Carrier carrier = getData(position);

                        UnusualCarrierFragment.ChangeCarrierEvent event = new UnusualCarrierFragment.ChangeCarrierEvent();
                        event.carrier = carrier;
                        //通过事件回传选中的承运商，然后返回上一页
                        EventBus.getDefault().post(event);

                        // Leaves this screen one step back after the chosen carrier has been
                        // posted.
                        NaviManager.back(1);

                    }
                });
            }

        }

    }
}
