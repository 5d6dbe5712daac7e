/*
 * Shows a paged list of "other" return-receive reasons read from the list cached in
 * ResponseManager, with at most nine rows per page. Tapping a row posts that DeliverOtherType on
 * the EventBus and then goes back one screen. The adapter reports page changes, and these are
 * posted through a Handler that exists only between onResume and onPause, where they show or hide
 * the page-up and page-down buttons.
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
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReturnReceiverOtherChooseFragment extends MFragment {

    private static final String RECEIVER_CHOOSE_TYPE = "receiver_type";

    private ListAdapter mDistCenterAdapter;

    /**
     * Created in onResume and cleared in onPause. While it is null, postRunnable drops any work
     * passed to it.
     */
    private Handler mHandler;

    private RecyclerView mRecyclerView;
    private View mPageUpButton, mPageDownButton, mButtonContainer;
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        mPageUpButton = v.findViewById(R.id.b_page_up);
        mPageDownButton = v.findViewById(R.id.b_page_down);
        mButtonContainer = v.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_receiver_type);

        // The reasons come from the cache in ResponseManager; this screen makes no request for
        // them.
        listDeliverOtherReasonResponse = ResponseManager.getListReturnReceiveOtherReasonResponse();
        // The page buttons start hidden. They appear only when the adapter reports a page change
        // that has a page before or after the current one.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // Sets nine rows per page. The adapter pages through the data using this layout manager.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1,
                getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse, layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUp, final boolean pageDown) {
                // Button updates go through the handler, so updates that arrive while the fragment
                // is paused are dropped instead of run.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUp, pageDown);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();
            }
        });
        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });
        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
        // Focusing the list lets key input reach the rows, which may carry shortcut key codes.
        mRecyclerView.requestFocus();
    }

    private void updatePageButton(int currentPage, boolean pageUp, boolean pageDown) {
        mPageUpButton.setVisibility(pageUp ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDown ? View.VISIBLE : View.GONE);
        // The container is hidden when there is neither a previous page nor a next page.
        mButtonContainer.setVisibility((pageUp || pageDown) ? View.VISIBLE : View.GONE);
    }

    protected void postRunnable(Runnable runnable) {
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
            // Removing all callbacks and messages drops any queued button updates, so none run
            // after the fragment pauses.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> data,
                            FullItemLayoutManager layoutManager) {
            super(context, data, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_receiver_type,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row numbers start at 1, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            GetDeliverOtherRasonResponse.DeliverOtherType type = getData(position);
            holder.content.setText(type.getReasonText());
            // Only item views that implement IShortcutKey receive a key code for their position.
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
                        // Uses the same position lookup as onBindViewHolder to pick the reason for
                        // the tapped row.
                        GetDeliverOtherRasonResponse.DeliverOtherType type =
                                getData(getLayoutPosition());
                        // The reason is posted before navigating back one step.
                        EventBus.getDefault().post(type);
                        NaviManager.back(1);
                    }
                });
            }
        }

    }

}
