/*
 * Shows a paged list of distribution centers taken from the fragment arguments and reports the one
 * the user taps. initView copies the result list from the serialized argument into the adapter.
 * The adapter's page changes are posted through a handler that exists only between onResume and
 * onPause, and they show or hide the page buttons. Tapping a row posts the chosen DistCenter on
 * the default EventBus and navigates back one step, so the screen that opened this one receives
 * the choice by subscribing to that type. The permission comes from a code stored in the arguments
 * and falls back to a fixed default.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * RDC选择界面
 */
public class RdcChooseFragment extends PermissionFragment {
    /**
     * Bundle keys written by the newInstance methods and read back by initView and getPermission.
     */
    private static final String KEY_SITE_DATA = "key_site_data";
    private static final String KEY_WAY_BILL_NUM = "key_way_bill_num";
    private static final String KEY_PERMISSION_CODE = "key_permission";

    /**
     * Copy of the response's result list, and the list the adapter is built on.
     */
    private List<DoReturnDmsRdcResponse.DistCenter> mSiteList;

    private RecyclerView mRecyclerView;
    private ListAdapter mSiteAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;

    /**
     * Starts at 6 and only grows, because updateNeedLoadNum raises it to the largest page item
     * count seen.
     */
    private int mNeedLoadMoreNum = 6;

    /**
     * Non-null only while resumed. postRunnable and removeCallbacks do nothing when it is null, so
     * page updates raised while paused are dropped.
     */
    private Handler mHandler;

    /**
     * Stores the response data, the waybill number and the permission's code, which getPermission
     * later turns back into a Permission.
     */
    public static RdcChooseFragment newInstance(DoReturnDmsRdcResponse.Data data, String wayBillNum, PermissionManager.Permission permission) {
        RdcChooseFragment fragment = new RdcChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permission.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the response data, so getPermission returns its fixed default for fragments made
     * this way.
     */
    public static RdcChooseFragment newInstance(DoReturnDmsRdcResponse.Data data, String wayBillNum) {
        RdcChooseFragment fragment = new RdcChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_site_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mPageUpButton = view.findViewById(R.id.b_page_up);
        mPageDownButton = view.findViewById(R.id.b_page_down);
        mButtonContainer = view.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        showCustomTitle(R.string.apk_zfb_fragment_unusual_change_site);
        // The result list is copied into a new ArrayList, so the adapter does not hold the list
        // owned by the response object.
        Bundle args = getArguments();
        if (args != null) {
            DoReturnDmsRdcResponse.Data data = (DoReturnDmsRdcResponse.Data) args.getSerializable(KEY_SITE_DATA);
            mSiteList = new ArrayList<>(data.getResult());
        }

        // Stays hidden until a page change reports that paging up or down is possible.
        mButtonContainer.setVisibility(View.GONE);

        // The layout manager, capped at nine lines, is handed to the adapter as well as to the
        // RecyclerView.
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        LinearItemDecoration divider = new LinearItemDecoration(1,
                getResources().getColor(R.color.apk_zfb_linecolor1),
                1);
        mRecyclerView.addItemDecoration(divider);
        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.apk_zfb_textcolor5, layoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);

        // The button update is posted rather than applied inside the callback, so it runs after
        // the callback returns and only if the fragment is resumed.
        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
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
        // Recreated on each resume because onPause discards it.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // A null token removes every pending runnable and message, so no queued page update
            // touches the views after pausing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Example: with the value at 6, a page of 9 items raises it to 9, and a later page of 3 leaves
     * it at 9.
     */
    protected void updateNeedLoadNum() {
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    /**
     * When neither direction is possible, both buttons and their container are hidden, so no
     * button bar takes up space.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean
            pageDownEnable) {
        updateNeedLoadNum();
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility((pageUpEnable || pageDownEnable) ? View.VISIBLE : View
                .GONE);
    }

    /**
     * Tells the two buttons apart by identity and ignores any other view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (view == mPageDownButton) {
                mSiteAdapter.pageDown();
            }
        }
    };

    /**
     * Pages over the site list. getData and getShortcutKeyCode come from PageRecyclerAdapter.
     */
    private class ListAdapter extends PageRecyclerAdapter<DoReturnDmsRdcResponse.DistCenter,
            ListAdapter.ViewHolder> {
        StringFilter mFilter;

        private ListAdapter(Context context, List<DoReturnDmsRdcResponse.DistCenter> data, int
                shadowColorResId, FullItemLayoutManager layoutManager) {
            super(context, data, layoutManager);
            mFilter = new StringFilter(getContext().getResources().getColor(shadowColorResId));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                    .apk_zfb_layout_item_unusual_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The index shown is one-based, so position 0 reads "1".
            DoReturnDmsRdcResponse.DistCenter data = getData(position);
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(data.getName());
            // Only item views that implement IShortcutKey get a key code for their position.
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
                    public void onClick(View view) {
                        // Reads the row's layout position when the click happens instead of
                        // capturing it at bind time, because holders are reused for other rows.
                        DoReturnDmsRdcResponse.DistCenter data = getData(getLayoutPosition());
                        // The DistCenter is posted by type on the default bus before the screen
                        // pops one step back, so only subscribers already registered receive the
                        // choice.
                        EventBus.getDefault().post(data);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // A missing, blank or unknown code, and any exception while reading it, all end at the
        // fixed default below.
        Bundle args = getArguments();
        if (args != null) {
            try {
                String code = args.getString(KEY_PERMISSION_CODE);
                if (!TextUtils.isEmpty(code)) {
                    PermissionManager.Permission permission = PermissionManager.Permission
                            .getPermissionByCode(code);
                    if (permission != null) {
                        return permission;
                    }
                }
            } catch (Exception e) {
            }
        }
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC;
    }
}
