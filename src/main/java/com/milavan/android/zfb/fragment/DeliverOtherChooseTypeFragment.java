/*
 * Lists the other-delivery reasons cached in ResponseManager as a paged, numbered list and sends
 * the tapped one back to the previous screen. initView builds a ListAdapter over that shared list
 * with a FullItemLayoutManager. The adapter reports page changes, and these are posted through
 * mHandler to show or hide the page-up and page-down buttons. The handler exists only between
 * onResume and onPause, so updates posted outside that window are dropped. A tapped row is posted
 * on the default EventBus and the screen goes back one step, where a DeliverOtherType subscriber
 * receives it.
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

public class DeliverOtherChooseTypeFragment extends MFragment {

    private static final String DELIVER_CHOOSE_TYPE = "deliver_type";

    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    /**
     * Reason list taken from ResponseManager in initView; the adapter indexes into it by position,
     * so its order sets the row numbers.
     */
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;
    /**
     * Created in onResume and cleared in onPause; postRunnable checks it for null, so page-button
     * updates that arrive while paused are discarded.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_deliver_choose, container, false);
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
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_deliver_type);
        listDeliverOtherReasonResponse = ResponseManager.getListDeliverOtherReasonResponse();
        // Hidden until the adapter's first page-change callback decides whether either paging
        // button is needed.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // Caps the layout at 9 lines; the same layout manager is handed to the adapter, which
        // pages against it.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));

        mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse,layoutManager);

        mRecyclerView.setAdapter(mDistCenterAdapter);
        // Page changes are posted rather than applied directly, so the visibility changes run
        // later as a handler message, and only while the fragment is resumed.
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                postRunnable(new BaseRunnable() {
                    @Override public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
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
        mRecyclerView.requestFocus();
    }

    /**
     * Each button is shown only when its direction is enabled, and the container whenever at least
     * one is. For example, on the first of several pages (up false, down true) the container and
     * only page-down are visible; with a single page (both false) the whole bar is gone.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }


    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, DeliverOtherChooseTypeFragment.ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> data, FullItemLayoutManager layoutManager) {
            super(context, data ,layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_deliver_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Numbers rows from 1: position 0 shows 1, position 8 shows 9.
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(getData(position).getReasonText());
            // Rows whose view implements IShortcutKey get the adapter's key code for their
            // position; other row views skip this step.
            if(holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey)holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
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
                        // getLayoutPosition maps the tapped view back to the data at click time,
                        // so a recycled holder resolves to the row it currently shows.
                        GetDeliverOtherRasonResponse.DeliverOtherType mChoosed = getData(getLayoutPosition());

                        // DeliverOtherFragment's onEventMainThread(DeliverOtherType) stores this
                        // pick; going back one step returns to that screen.
                        EventBus.getDefault().post(mChoosed);
                        NaviManager.back(1);
                    }
                });
            }

        }


    }

    /**
     * Drops the runnable when no handler exists (before onResume or after onPause) instead of
     * failing.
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
        if (mHandler != null ) {
            // A null token matches every pending callback and message, so queued page updates
            // never touch the views after pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
