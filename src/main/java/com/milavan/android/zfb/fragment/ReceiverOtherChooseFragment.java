/*
 * Shows a paged, numbered list of "other" delivery reasons read from ResponseManager and hands the
 * one the user picks to whatever is listening on the default EventBus. initView joins a
 * FullItemLayoutManager capped at nine lines to a PageRecyclerAdapter subclass. The adapter
 * reports page changes, and those reports reach updatePageButton through a handler that exists
 * only between onResume and onPause. Tapping a row posts that reason object on the bus and then
 * navigates back one step.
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

public class ReceiverOtherChooseFragment extends MFragment {
    private static final String RECEIVER_CHOOSE_TYPE = "receiver_type";
    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    /**
     * Created in onResume and set back to null in onPause; while it is null, postRunnable drops
     * whatever it is handed.
     */
    private Handler mHandler;
    /**
     * Read once in initView and given to the adapter; its order decides the number shown on each
     * row.
     */
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        this.mPageUpButton = view.findViewById(R.id.b_page_up);
        this.mPageDownButton = view.findViewById(R.id.b_page_down);
        this.mButtonContainer = view.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_receiver_type);
        listDeliverOtherReasonResponse = ResponseManager.getListReceiveOtherReasonResponse();
        // The page buttons stay hidden until the adapter's first page callback reports that paging
        // is possible.
        this.mButtonContainer.setVisibility(View.GONE);
        final FullItemLayoutManager manager = new FullItemLayoutManager(getContext());
        // Caps the manager at nine lines; the same manager is passed to the adapter along with the
        // list.
        manager.setMaxLine(9);
        this.mRecyclerView.setLayoutManager(manager);
        this.mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        this.mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse, manager);
        this.mRecyclerView.setAdapter(mDistCenterAdapter);
        this.mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The update is posted rather than applied inline, so it runs from the handler's
                // queue; a callback that arrives while the fragment is paused finds no handler and
                // is dropped.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        this.mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();
            }
        });
        this.mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });

        showBackButton(true);
        // This runs after the title set at the top of initView, so the activity's title is the one
        // left showing.
        showCustomTitle(true, getActivity().getTitle());
        mRecyclerView.requestFocus();
    }


    /**
     * Example: on the first of several pages (up false, down true) only page-down shows and the
     * container is visible; with a single page both flags are false and the whole container is
     * hidden. currentPage is not used.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        this.mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        this.mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        this.mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when the runnable or the handler is null, which is the case before the first
     * onResume and after onPause.
     */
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
            // Removing every queued callback keeps pending page updates from reaching the views
            // after the fragment pauses.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Binds each reason into a numbered row; list access, paging and shortcut codes are inherited
     * from PageRecyclerAdapter.
     */
    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> list, FullItemLayoutManager gridLayoutManager) {
            super(context, list, gridLayoutManager);


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_receiver_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are numbered from one, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(this.getData(position).getReasonText());
            // A shortcut key code is assigned only when the inflated row view implements
            // IShortcutKey.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                this.index = (TextView) itemView.findViewById(R.id.tv_index);
                this.content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the reason matches the row's
                        // current place in the list rather than the place it held when the holder
                        // was built.
                        GetDeliverOtherRasonResponse.DeliverOtherType type = getData(getLayoutPosition());
                        // The reason object itself is the event payload; any subscriber for that
                        // type on the default bus receives it, and NaviManager.back(1) then leaves
                        // this screen.
                        EventBus.getDefault().post(type);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

}
