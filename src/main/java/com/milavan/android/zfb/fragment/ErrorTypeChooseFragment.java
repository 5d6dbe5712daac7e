/*
 * Shows the error types from ResponseManager.getErrorTypeList as a paged, numbered list and hands
 * the clicked type to NaviManager.showUnusualReason. initView sets up a nine-row
 * FullItemLayoutManager, a divider and ListAdapter, and connects the adapter's page changes and
 * the page up and down buttons. Button updates are posted through mHandler, which exists only
 * between onResume and onPause. A page change while paused therefore leaves the buttons unchanged.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import java.util.List;

public class ErrorTypeChooseFragment extends MFragment {

    private RecyclerView mRecyclerView;
    private View         mPageUpButton;
    private View         mPageDownButton;
    private View         mButtonContainer;
    private ListAdapter  mDistCenterAdapter;

    /**
     * Set in onResume and nulled in onPause; postRunnable treats null as paused.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_error_choose, container, false);
    }

    @Override
    protected void findView(View layout, Bundle savedInstanceState) {
        super.findView(layout, savedInstanceState);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_list);
        mPageUpButton = layout.findViewById(R.id.b_page_up);
        mPageDownButton = layout.findViewById(R.id.b_page_down);
        mButtonContainer = layout.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_unusual_type);
        // Hidden until the adapter reports a page change that allows paging in some direction.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // At most nine rows per page.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        // Entries are taken from ResponseManager when the view is set up.
        mDistCenterAdapter = new ListAdapter(getContext(), ResponseManager.getErrorTypeList(), layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Posting instead of calling directly means the update is dropped, not queued,
                // while the fragment is paused.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });

        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDistCenterAdapter.pageUp();
            }
        });

        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDistCenterAdapter.pageDown();
            }
        });

        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
        mRecyclerView.requestFocus();
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        // Each button shows only when its direction is open, and the container hides when neither
        // is. For example, up true and down false shows only page up.
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    protected void postRunnable(Runnable runnable) {
        // A null runnable or a paused fragment makes this a no-op.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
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
            // Clears pending button updates so none runs after the pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class ListAdapter extends PageRecyclerAdapter<RegGetreasonResponse.ErrorType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<RegGetreasonResponse.ErrorType> list, FullItemLayoutManager layoutManager) {
            super(context, list, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_unusual_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RegGetreasonResponse.ErrorType data = getData(position);
            // getData must return a value for each bound position, since its result is used
            // without a check; rows are numbered from 1, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(data.getMetaText());

            // Only item views implementing IShortcutKey get a shortcut key code for their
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
                    public void onClick(View view) {
                        // Reads the position at click time so a recycled holder picks the row it
                        // currently shows.
                        RegGetreasonResponse.ErrorType errorType = getData(getLayoutPosition());
                        NaviManager.showUnusualReason(errorType);
                    }
                });
            }
        }
    }
}
