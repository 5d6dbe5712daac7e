/*
 * Shows a paged, searchable list of sites and returns the one the user taps. The first page
 * arrives in the arguments, and later pages are fetched with ChangeSiteRequest and appended to
 * ListAdapter, which pages the list locally and reports page changes. Those reports and the
 * prefetch check are posted through mHandler, which exists only between onResume and onPause, so
 * they are dropped while paused. The paging state from each response decides whether the down
 * button stays visible and which server page is asked for next. A tap posts the chosen Site on the
 * default EventBus and navigates back.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.milavan.android.zfb.mtop.request.apiupgrade.ChangeSiteRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SiteChooseFragment extends PermissionFragment {

    private final static String KEY_SITE_DATA = "key_site_data";
    private final static String KEY_SEARCH_KEY = "key_search_key";
    private final static String KEY_WAY_BILL_NUM = "key_way_bill_num";
    private final static String KEY_PERMISSION_CODE = "key_permission";

    private Handler mHandler;
    private List<ChangeSiteResponse.Site> mSiteList;
    private Subscription mSiteSubscription;

    private View mPageUpButton;
    private View mPageDownButton;
    private RecyclerView mRecyclerView;
    private View mButtonContainer;
    private ListAdapter mSiteAdapter;

    private String mCurrentSearchKey;
    private String mWayBillNum;

    /**
     * Prefetch threshold, starting at 6; updateNeedLoadNum only ever raises it and never lowers
     * it.
     */
    private int mNeedLoadMoreNum = 6;
    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;

    /**
     * Server-side paging state, overwritten by updatePageInfo from the initial arguments and from
     * each response. mCurrentPage is the last server page received, so the next request asks for
     * mCurrentPage + START_PAGE_INDEX.
     */
    private int mCurrentPage = 1;
    private int mPageCount = 0;
    private int mRecordCount = 0;
    /**
     * Page size sent to the server with every next-page request.
     */
    public static final int ITEMS_PER_PAGE = 100;
    public static final int START_PAGE_INDEX = 1;

    /**
     * Full variant: stores the waybill number and the permission code, which getPermission reads
     * back from the arguments.
     */
    public static SiteChooseFragment newInstance(ChangeSiteResponse.Data data, String searchKey,
                                                 String wayBillNum, PermissionManager.Permission permission) {
        SiteChooseFragment fragment = new SiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permission.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Short variant: no waybill number or permission is stored, so next-page requests send the
     * placeholder barcode and getPermission falls back to PAGE_UNUSUAL_CHANGE_SITE.
     */
    public static SiteChooseFragment newInstance(ChangeSiteResponse.Data data, String searchKey) {
        SiteChooseFragment fragment = new SiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_site_choose, container, false);
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rv_list);
        mPageUpButton = root.findViewById(R.id.b_page_up);
        mPageDownButton = root.findViewById(R.id.b_page_down);
        mButtonContainer = root.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_unusual_change_site);

        Bundle bundle = getArguments();
        if (bundle != null) {
            ChangeSiteResponse.Data data = (ChangeSiteResponse.Data) bundle.getSerializable(KEY_SITE_DATA);
            // Copies the site list into a new ArrayList, so the adapter works on its own list
            // rather than the one inside the argument's Data object.
            mSiteList = new ArrayList<>(data.getSiteInfoList());
            // Missing keys default to an empty string; mCurrentSearchKey is later used both for
            // highlighting rows and in the next-page query.
            mCurrentSearchKey = bundle.getString(KEY_SEARCH_KEY, "");
            mWayBillNum = bundle.getString(KEY_WAY_BILL_NUM, "");
            updatePageInfo(data);
        }

        // Both page buttons stay hidden until the adapter's first page-change callback runs
        // updatePageButton.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.apk_zfb_textcolor5, layoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);
        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean isEnableUp, final boolean isEnableDown) {
                // The button update is posted rather than run inline, so it runs later through the
                // handler and is discarded if the fragment is paused and mHandler is null.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, isEnableUp, isEnableDown);
                    }
                });
            }
        });

        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);

        showBackButton(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Paging up is purely local. Paging down first moves within the loaded items; if that
            // succeeded, a prefetch check is queued, and if the adapter had no further local page,
            // the next server page is requested directly when one exists.
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                boolean isPageDown = mSiteAdapter.pageDown();
                if (isPageDown) {
                    needLoadMore();
                } else if (canLoadMore()) {
                    requestNextPage();
                }
            }
        }
    };

    // Prefetches the next page once fewer items than mNeedLoadMoreNum remain after the current page.
    private class NeedLoadMoreRunnable extends BaseRunnable {
        @Override
        public void run() {
            super.run();
            // Example: with 100 items loaded, getCurrentPageItemCount() returning 95 and a
            // threshold of 9, 100 - 95 = 5 is below 9, so the next page is fetched. canLoadMore()
            // is checked first, so nothing is requested past the last server page.
            if (canLoadMore()
                    && mSiteAdapter.getItemCount() - mSiteAdapter.getCurrentPageItemCount() < mNeedLoadMoreNum) {
                requestNextPage();
            }
        }
    }

    /**
     * Drops the runnable without error when it is null or when no handler exists, that is before
     * onResume or after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null)
            mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is made on each resume. onPause clears its queue and nulls it, so
        // runnables posted earlier never run after the fragment leaves the foreground.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pending next-page request, so its result does not reach the adapter after
        // the view is gone.
        unsubscribe(mSiteSubscription);
    }

    private void updatePageInfo(ChangeSiteResponse.Data data) {
        // A null Data leaves the previous paging state untouched.
        if (data == null) {
            return;
        }
        mCurrentPage = data.getPageNumber();
        mPageCount = data.getPageCount();
        mRecordCount = data.getTotalSiteAmount();
    }

    private boolean canLoadMore() {
        // Equivalent to mCurrentPage < mPageCount. Example: page 2 of 3 gives 1 < 2, which is
        // true; page 3 of 3 gives 2 < 2, which is false; a page count of 0 gives 0 < -1, which is
        // false.
        return (mCurrentPage - START_PAGE_INDEX) < (mPageCount - START_PAGE_INDEX);
    }

    protected void updateNeedLoadNum() {
        // Example: a threshold of 6 and a current page of 9 items raises it to 9; a later page of
        // 4 items leaves it at 9.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    private void updatePageButton(int currentPage, boolean enableUp, boolean enableDown) {
        updateNeedLoadNum();

        // At the end of the local list the down button stays visible while more server pages
        // remain, because a click there triggers requestNextPage. The container hides only when
        // neither button is shown.
        boolean preScan = enableDown || canLoadMore();
        mPageUpButton.setVisibility(enableUp ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(preScan ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(enableUp || preScan ? View.VISIBLE : View.GONE);
    }

    protected void requestNextPage() {
        // Passes the previous subscription to unsubscribeBeforeRequest before starting another, so
        // mSiteSubscription holds only the latest request.
        unsubscribeBeforeRequest(mSiteSubscription);
        ChangeSiteRequest request = getSiteListRequest();
        mSiteSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new PermissionSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
                    @Override
                    protected void onResult(ChangeSiteResponse response) {
                        ChangeSiteResponse.Data data = response.getData();
                        // Page state is updated before the null check; with a null Data,
                        // updatePageInfo returns early, so nothing changes and nothing is
                        // appended.
                        updatePageInfo(data);
                        if (data == null) {
                            return;
                        }
                        List<ChangeSiteResponse.Site> siteList = data.getSiteInfoList();
                        mSiteAdapter.appendDatas(siteList);
                    }
                });
    }

    private ChangeSiteRequest getSiteListRequest() {
        ChangeSiteRequest request = new ChangeSiteRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // Without a waybill number a fixed placeholder barcode is sent.
        if (TextUtils.isEmpty(mWayBillNum)) {
            request.setBarcode("TEST1300");
        } else {
            request.setBarcode(mWayBillNum);
        }
        request.setSiteNameOrShortCode(mCurrentSearchKey);
        // Asks for the page after the last one received; for example, mCurrentPage 1 requests page
        // 2.
        request.setCurrentPage(mCurrentPage + START_PAGE_INDEX);
        request.setPageSize((long) ITEMS_PER_PAGE);
        return request;
    }

    private class ListAdapter extends PageRecyclerAdapter<ChangeSiteResponse.Site, ListAdapter.ViewHolder> {

        StringFilter mFilter;

        private ListAdapter(Context context, List<ChangeSiteResponse.Site> datas, int filterColor, FullItemLayoutManager layoutManager) {
            super(context, datas, layoutManager);
            // Colour that StringFilter uses for the search-key highlight.
            mFilter = new StringFilter(getContext().getResources().getColor(filterColor));
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_unusual_type, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, final int position) {
            ChangeSiteResponse.Site site = getData(position);
            // Row numbers are one-based and count across all loaded items, not per page.
            holder.index.setText(String.valueOf(position + 1));
            String content = UnusualChangeSiteFragment.getSiteName(site.getSiteName(), site.getSiteShortCode());
            // Runs the whole search key through mFilter against the displayed name text and sets
            // the returned result as the row text.
            holder.content
                    .setText(mFilter.filter(mCurrentSearchKey, 0, mCurrentSearchKey.length(), new SpannableStringBuilder(content), 0, content.length()));
            // Shortcut codes are assigned only when the item view implements IShortcutKey.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View view) {
                super(view);
                index = (TextView) view.findViewById(R.id.tv_index);
                content = (TextView) view.findViewById(R.id.tv_content);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the Site matches the row as
                        // it is currently laid out.
                        ChangeSiteResponse.Site site = getData(getLayoutPosition());
                        EventBus.getDefault().post(site);
                        // The Site is posted on the default EventBus before navigating back one
                        // step.
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // A missing, empty or unknown code, or an exception while reading it, falls back to
        // PAGE_UNUSUAL_CHANGE_SITE. getSiteListRequest fills every next-page request with this
        // code.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                String permissionCode = bundle.getString(KEY_PERMISSION_CODE);
                if (!TextUtils.isEmpty(permissionCode)) {
                    PermissionManager.Permission permission = PermissionManager.Permission.getPermissionByCode(permissionCode);
                    if (permission != null) {
                        return permission;
                    }
                }
            } catch (Exception e) {
            }
        }
        return PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
    }

    private void needLoadMore() {
        // Cancels a still-queued check before posting a new one, so rapid page-down clicks leave
        // at most one pending prefetch check.
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        postRunnable(mNeedLoadMoreRunnable);
    }
}
