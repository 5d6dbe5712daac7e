/*
 * Shows a paged list of sites for the exceptional address change flow, starting from the
 * ChangeSiteResponse.Data passed in the arguments, with the search key highlighted in each site
 * name. The adapter pages through the loaded rows and reports each page change. That report is
 * posted through mHandler to update the page buttons, and mHandler exists only between onResume
 * and onPause, so posts made while paused are dropped. Paging down past the loaded rows, or
 * getting close to their end, requests the next server page and appends it, while mCurrentPage and
 * mPageCount track server paging. Tapping a row posts the chosen Site on the default EventBus and
 * navigates back one step.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsQueryMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryParamRequest;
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

/**
 * 异常变址
 *
 */
public class ReturnSiteChooseFragment extends PermissionFragment {

    /**
     * Argument keys; each newInstance overload writes some of them, and initView and getPermission
     * read them back.
     */
    private static final String KEY_SEARCH_KEY = "key_search_key";
    private static final String KEY_SITE_DATA = "key_site_data";
    private static final String KEY_WAY_BILL_NUM = "key_way_bill_num";

    private static final String KEY_PERMISSION_CODE = "key_permission";

    private View mPageUpButton;
    private View mPageDownButton;

    private View mButtonContainer;

    private RecyclerView mRecyclerView;

    private ListAdapter mSiteAdapter;

    /**
     * Prefetch threshold: a new server page is requested when the remaining-rows expression in
     * NeedLoadMoreRunnable falls below this value. It starts at 6 and only grows, up to the
     * largest page item count the adapter has reported.
     */
    private int mNeedLoadMoreNum = 6;

    private List<ChangeSiteResponse.Site> mSiteList;

    private String mCurrentSearchKey;
    private String mWayBillNum;

    /**
     * Server paging state, overwritten by updatePageInfo from each response; pages count from
     * START_PAGE_INDEX, and each next-page request asks for mCurrentPage + 1.
     */
    private int mCurrentPage = START_PAGE_INDEX;
    private int mPageCount = 0;// 总页数
    private int mRecordCount = 0;//总记录数

    /**
     * Pending next-page request; replaced by each requestNextPage and released in onDestroyView.
     */
    private Subscription mSiteSubscription;

    public static final int START_PAGE_INDEX = 1;
    public static final int ITEMS_PER_PAGE = 20;

    /**
     * Created in onResume and set to null in onPause; postRunnable and removeCallbacks do nothing
     * while it is null.
     */
    private Handler mHandler;
    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;

    /**
     * Full form, used when a waybill number and a caller permission are known; the permission is
     * stored as its code.
     */
    public static ReturnSiteChooseFragment newInstance(ChangeSiteResponse.Data data, String searchKey, String wayBillNum,
                                                       PermissionManager.Permission permission) {
        ReturnSiteChooseFragment fragment = new ReturnSiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permission.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shorter form without a waybill or permission, so getPermission falls back to its default and
     * the waybill reads back as an empty string.
     */
    public static ReturnSiteChooseFragment newInstance(ChangeSiteResponse.Data data, String searchKey) {
        ReturnSiteChooseFragment fragment = new ReturnSiteChooseFragment();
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
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        mRecyclerView = contentView.findViewById(R.id.rv_list);
        mPageUpButton = contentView.findViewById(R.id.b_page_up);
        mPageDownButton = contentView.findViewById(R.id.b_page_down);
        mButtonContainer = contentView.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_unusual_change_site);

        Bundle bundle = getArguments();
        if (bundle != null) {
            ChangeSiteResponse.Data data = (ChangeSiteResponse.Data) bundle.getSerializable(KEY_SITE_DATA);
            // Copied into a new list so that rows appended from later pages do not change the
            // response's own list.
            mSiteList = new ArrayList<>(data.getSiteInfoList());
            mCurrentSearchKey = bundle.getString(KEY_SEARCH_KEY, "");
            mWayBillNum = bundle.getString(KEY_WAY_BILL_NUM, "");
            // Seeds the page counters from the first data so that canLoadMore knows whether more
            // server pages exist.
            updatePageInfo(data);
        }

        // Hidden until the adapter's first page change shows the buttons that apply.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new LinearItemDecoration(1,
            getResources().getColor(R.color.apk_zfb_linecolor1), 1));

        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.apk_zfb_textcolor5, layoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);

        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean enablePageUp, final boolean enablePageDown) {
                // Posted rather than run directly, so the update is lost if the fragment is paused
                // when the callback fires.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, enablePageUp, enablePageDown);
                    }
                });
            }
        });

        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);

        showBackButton(true);
    }

    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new handler is created on each resume, because onPause discards the previous one
        // together with its queued runnables.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHandler != null) {
            // Drops pending page-button updates and load-more checks so that none of them run
            // while the fragment is not resumed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unsubscribe(mSiteSubscription);
    }

    /**
     * Null data leaves the counters unchanged.
     */
    private void updatePageInfo(ChangeSiteResponse.Data data) {
        if (data == null) {
            return;
        }

        mCurrentPage = data.getPageNumber();
        mPageCount = data.getPageCount();
        mRecordCount = data.getTotalSiteAmount();
    }

    /**
     * Same as mCurrentPage < mPageCount: page 2 of 3 gives 1 < 2, true; page 3 of 3 gives 2 < 2,
     * false. A page count of 0 gives false for any page of 1 or more.
     */
    private boolean canLoadMore() {
        return mCurrentPage - 1 < mPageCount - 1;
    }

    protected void updateNeedLoadNum() {
        // Keeps the threshold at least one full page: with the default of 6 and a page showing 9
        // items it becomes 9, and it never drops back.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    private void updatePageButton(int currentPage, boolean enablePageUp, boolean enablePageDown) {
        updateNeedLoadNum();

        // Page down stays visible when the adapter has no further loaded page but the server does,
        // so that clicking it can reach requestNextPage.
        boolean showPageDown = enablePageDown || canLoadMore();
        mPageUpButton.setVisibility(enablePageUp ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(showPageDown ? View.VISIBLE : View.GONE);
        // The container hides when neither button applies, for example a single loaded page with
        // no server pages left.
        mButtonContainer.setVisibility(enablePageUp || showPageDown ? View.VISIBLE : View.GONE);
    }

    private class ListAdapter extends PageRecyclerAdapter<ChangeSiteResponse.Site, ListAdapter.ViewHolder> {

        StringFilter mFilter;

        private ListAdapter(Context context, List<ChangeSiteResponse.Site> datas, int highlightColorRes,
                            FullItemLayoutManager layoutManager) {
            super(context, datas, layoutManager);
            mFilter = new StringFilter(getContext().getResources().getColor(highlightColorRes));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.apk_zfb_layout_item_unusual_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ChangeSiteResponse.Site data = getData(position);

            holder.index.setText(String.valueOf(position + 1));

            // The display name comes from UnusualChangeSiteFragment.getSiteName using the name and
            // short code; StringFilter then applies the colour given to the constructor to
            // mCurrentSearchKey within that name.
            String siteName = UnusualChangeSiteFragment.getSiteName(data.getSiteName(), data.getSiteShortCode());
            holder.content.setText(mFilter.filter(mCurrentSearchKey, 0, mCurrentSearchKey.length(),
                new SpannableStringBuilder(siteName), 0, siteName.length()));

            // Only item views that implement IShortcutKey get a shortcut key code for their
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

                index = itemView.findViewById(R.id.tv_index);
                content = itemView.findViewById(R.id.tv_content);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the Site matches the row as it is
                        // currently bound.
                        ChangeSiteResponse.Site data = getData(getLayoutPosition());
                        // Subscribers for ChangeSiteResponse.Site on the default bus receive the
                        // choice before this screen navigates back one step.
                        EventBus.getDefault().post(data);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                // When pageDown returns true, the adapter moved within the loaded rows and a
                // prefetch check is queued; otherwise, if the server has more pages, the next one
                // is requested at once.
                if (mSiteAdapter.pageDown()) {
                    needLoadMore();
                } else if (canLoadMore()) {
                    requestNextPage();
                }
            }
        }
    };

    private class NeedLoadMoreRunnable extends BaseRunnable {
        @Override
        public void run() {
            super.run();
            // Example with a threshold of 9 and a current page showing 9: with 29 items loaded, 29
            // - 9 = 20 is not below 9, so nothing is requested; with 15 loaded, 6 < 9, so the next
            // page is fetched.
            if (canLoadMore() && (mSiteAdapter.getItemCount() - mSiteAdapter.getCurrentPageItemCount() < mNeedLoadMoreNum)) {
                requestNextPage();
            }
        }
    }

    private void needLoadMore() {
        // Cancels any check still queued, so repeated page-downs leave only one pending.
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        postRunnable(mNeedLoadMoreRunnable);
    }

    protected void requestNextPage() {
        // Passes the previous subscription to unsubscribeBeforeRequest before the field is
        // overwritten by the new one.
        unsubscribeBeforeRequest(mSiteSubscription);

        mSiteSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRequestSiteListRequest()),
            mMtopTransformer, new PermissionSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
                @Override
                protected void onResult(ChangeSiteResponse response) {
                    ChangeSiteResponse.Data data = response.getData();
                    // The counters update before the null check; updatePageInfo ignores null, so a
                    // response without data changes nothing.
                    updatePageInfo(data);
                    if (data == null) {
                        return;
                    }
                    List<ChangeSiteResponse.Site> list = data.getSiteInfoList();

                    // New rows go after the loaded ones; mCurrentPage now holds the page just
                    // received, so the next request asks for the page after it.
                    mSiteAdapter.appendDatas(list);
                }
            });

    }

    /**
     * Builds a ChangeSiteRequest for the waybill and search key, asking for page mCurrentPage + 1
     * with ITEMS_PER_PAGE rows.
     */
    private ChangeSiteRequest getSiteListRequest() {
        ChangeSiteRequest request = new ChangeSiteRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        if (TextUtils.isEmpty(mWayBillNum)) {
            request.setBarcode("TEST1300");// 测试使用
        } else {
            request.setBarcode(mWayBillNum);
        }
        request.setSiteNameOrShortCode(mCurrentSearchKey);
        request.setCurrentPage(mCurrentPage + 1);
        request.setPageSize(ITEMS_PER_PAGE);
        return request;
    }

    /**
     * Request sent by requestNextPage: type SITE, the current search key, 100 rows and page
     * mCurrentPage + 1, serialised to a JSON string by fastjson and set as the request's data.
     */
    private DmsQueryMtopParamRequest getRequestSiteListRequest() {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        DmsQueryParamRequest paramRequest = new DmsQueryParamRequest();
        paramRequest.setType("SITE");
        paramRequest.setSearchKey(mCurrentSearchKey);
        paramRequest.setPageSize(100);
        paramRequest.setCurrentPage(mCurrentPage + 1);
        request.setData(JSON.toJSONString(paramRequest));
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // An empty or unknown code, or any exception while reading it, falls back to
                // PAGE_UNUSUAL_CHANGE_SITE.
                String permissionStr = bundle.getString(KEY_PERMISSION_CODE);
                if (!TextUtils.isEmpty(permissionStr)) {
                    PermissionManager.Permission permission = PermissionManager.Permission.getPermissionByCode(permissionStr);
                    if (permission != null) {
                        return permission;
                    }
                }
            } catch (Exception e) {
            }
        }
        return PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
    }
}
