/*
 * Shows a paged list of ware entries fetched by a remote query, and lets the user pick one.
 * Picking an entry posts the chosen WareInfo on the default EventBus and navigates back one step.
 * findView must run before initView, because initView uses the views it binds: it sets up the
 * list, the paging buttons and a delayed query that fills the adapter. Page-change callbacks from
 * the adapter reach updatePageButton through mHandler. mHandler exists only between onResume and
 * onPause, so updates that arrive while paused are dropped.
 */
package com.milavan.android.zfb.fragment.warehandover;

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
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.QueryWareInfoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.QueryWareInfoResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WareInfoListFragment extends PermissionFragment {
    /**
     * Holds the ware entries and reports page changes; it is only filled when the query returns a
     * non-empty result list.
     */
    private ListAdapter mDistCenterAdapter;
    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    /**
     * Parent of both paging buttons; it is visible only while at least one direction can be paged.
     */
    private android.view.View mButtonContainer;
    /**
     * Created in onResume and nulled in onPause; postRunnable drops any runnable while it is null.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        mPageUpButton = contentView.findViewById(R.id.b_page_up);
        mPageDownButton = contentView.findViewById(R.id.b_page_down);
        mButtonContainer = contentView.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        showCustomTitle(true, getString(R.string.apk_zfb_fragment_ware_inf_select));
        // Hidden until the adapter's first page change enables a direction.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // The same layout manager is handed to the adapter at construction, so the paging adapter
        // works against the line limit set here.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(
                1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        // The button update is posted through mHandler rather than applied directly, so it runs
        // later on the handler's queue and is skipped while the fragment is paused.
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean enablePageup, final boolean enablePageDown) {
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, enablePageup, enablePageDown);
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
        // Runs after the title set above, so the activity's title is the one that stays shown.
        showCustomTitle(true, getActivity().getTitle());
        mRecyclerView.requestFocus();
        // The query starts 100 ms after initView, from the content view's message queue.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                QueryWareInfoRequest request = new QueryWareInfoRequest();
                // The request carries the code of the permission returned by getPermission.
                MtopMgr.fillRequest(request, getPermission().getCode());
                // The busy indicator is cleared in both onError and onResult, so it does not stay
                // on after the call ends.
                showBusy(true, false);
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new PermissionSubscriber<QueryWareInfoResponse>(QueryWareInfoResponse.class) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showBusy(false);
                    }

                    @Override
                    protected void onResult(QueryWareInfoResponse queryWareInfoResponse) {
                        showBusy(false);
                        // A null response, null data or an empty list leaves the current list
                        // unchanged.
                        if (queryWareInfoResponse != null && queryWareInfoResponse.getData() != null) {
                            List<QueryWareInfoResponse.WareInfo> data = queryWareInfoResponse.getData().result;
                            if (data != null && data.size() > 0) {
                                mDistCenterAdapter.replace(data);
                            }
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * For example, enablePageup false and enablePageDown true hides the up button, shows the down
     * button and shows the container; both false hides the container.
     */
    private void updatePageButton(final int currentPage, final boolean enablePageup, final boolean enablePageDown) {
        mPageUpButton.setVisibility(enablePageup ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(enablePageDown ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility((enablePageup || enablePageDown) ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when the runnable or mHandler is null.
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
            // Passing null removes every pending callback, so page-button updates queued before
            // the pause never run.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Paged adapter over WareInfo items kept in the inherited mDatas list; it starts with null
     * data, and the content arrives through replace.
     */
    private class ListAdapter extends PageRecyclerAdapter<QueryWareInfoResponse.WareInfo, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, FullItemLayoutManager layoutManager) {
            super(context, null, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_receiver_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The index shown is 1-based: position 0 displays "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(getData(position).shipperName);
            // Only item views that implement IShortcutKey get the per-position key code from
            // getShortcutKeyCode.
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
                        // Uses the holder's current layout position, so the object posted is the
                        // entry shown in the tapped row.
                        QueryWareInfoResponse.WareInfo wareInfo = getData(getLayoutPosition());
                        EventBus.getDefault().post(wareInfo);
                        NaviManager.back(1);
                    }
                });
            }
        }

        /**
         * Null or empty input keeps the existing items; otherwise the whole list is replaced and
         * redrawn.
         */
        public void replace(List<QueryWareInfoResponse.WareInfo> data) {
            if (data == null || data.size() == 0) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Notifies only when there were items to remove.
         */
        public void clear() {
            if (!mDatas.isEmpty()) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // This permission's code is also the one put into the query request.
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }
}
