/*
 * Shows a paged, selectable list of flow types taken from the fragment's arguments, and hands the
 * chosen one back through EventBus before going back one screen. newInstance stores the response
 * data in a Bundle. initView copies its result list into the adapter, wires the page-up and
 * page-down buttons to the adapter, and listens for page changes. Page-change callbacks are
 * re-posted through a Handler that exists only between onResume and onPause. Tapping a row posts
 * an AdvanceSetPackageEvent carrying that row's flow type, then calls NaviManager.back(1).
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
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FlowTypeChooseFragment extends PermissionFragment {

    /**
     * Bundle key under which newInstance stores the serialized Data and initView reads it back.
     */
    private static final String KEY_FLOW_TYPE_DATA = "key_flow_type_data";
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;

    /**
     * Created in onResume and set to null in onPause; while it is null, postRunnable and
     * removeCallbacks do nothing.
     */
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    private List<QueryrdcflowtypeResponse.FlowType> mSiteList;
    private ListAdapter mSiteAdapter;

    /**
     * The Data goes into the fragment arguments, which the framework keeps when it re-creates the
     * fragment, rather than into a field.
     */
    public static FlowTypeChooseFragment newInstance(QueryrdcflowtypeResponse.Data data) {
        FlowTypeChooseFragment fragment = new FlowTypeChooseFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FLOW_TYPE_DATA, data);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_flow_type_choose, container, false);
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
        showCustomTitle(true, getString(R.string.apk_zfb_fragment_flow_type_choose));
        Bundle arguments = getArguments();
        if (null != arguments) {
            QueryrdcflowtypeResponse.Data data = (QueryrdcflowtypeResponse.Data) arguments.getSerializable(KEY_FLOW_TYPE_DATA);
            // Copies the result into a new list, so the adapter does not hold the response's own
            // list; if arguments is null, mSiteList stays null and that null is passed to the
            // adapter.
            mSiteList = new ArrayList<>(data.getResult());
        }
        // Stays hidden until a page-change callback reports that at least one page direction is
        // available.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // This same layout manager, capped at 9 lines, is also handed to the adapter below.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(
                1,
                getResources().getColor(R.color.apk_zfb_linecolor1),
                1));
        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.apk_zfb_textcolor5, layoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);
        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The callback's values are captured and applied later on mHandler; while the
                // fragment is paused the handler is null and the update is dropped without
                // touching the views.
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
        mRecyclerView.requestFocus();
    }

    /**
     * Ignores the runnable when the fragment is not resumed, because mHandler only exists between
     * onResume and onPause.
     */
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
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, so no queued button update
            // runs after the pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Shared by both page buttons; it compares the clicked view by identity with the stored
     * buttons to pick the direction.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                mSiteAdapter.pageDown();
            }
        }
    };

    /**
     * Example: pageUpEnable false and pageDownEnable true hides the up button, shows the down
     * button, and shows the container because one flag is true; with both false, all three are
     * hidden.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_ADVANCE_SET_PACKAGE;
    }

    private class ListAdapter extends PageRecyclerAdapter<QueryrdcflowtypeResponse.FlowType, ListAdapter.ViewHolder> {

        StringFilter mFilter;

        private ListAdapter(Context context, List<QueryrdcflowtypeResponse.FlowType> list, int color, FullItemLayoutManager layoutManager) {
            super(context, list, layoutManager);
            // Turns the colour resource id into a colour value once, when the adapter is built.
            mFilter = new StringFilter(getContext().getResources().getColor(color));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_flow_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final QueryrdcflowtypeResponse.FlowType siteDetail = getData(position);
            // Index labels are one-based: position 0 shows "1" and position 8 shows "9".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(siteDetail.getName());
            // Only item views that implement IShortcutKey get the adapter's key code for this
            // position; other views get none.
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
                        // Reads the holder's layout position at click time rather than a position
                        // captured at bind time, so the row the holder shows now is the one
                        // chosen.
                        QueryrdcflowtypeResponse.FlowType flowType = getData(getLayoutPosition());
                        AdvanceSetPackageFragment.AdvanceSetPackageEvent deduceEvent = new AdvanceSetPackageFragment.AdvanceSetPackageEvent();
                        deduceEvent.flowType = flowType;
                        // The event is posted before this screen is popped, so the receiving page
                        // can pick up the chosen flow type.
                        EventBus.getDefault().post(deduceEvent);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }
}
