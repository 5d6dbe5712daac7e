/*
 * Shows the reasons passed in the arguments as a selectable list with up to 9 rows per page.
 * Tapping a row posts that reason on EventBus and steps back with fragmentBackStack(1). A
 * PageRecyclerAdapter handles the paging and reports each page change. That report is posted
 * through a main-looper Handler that exists only between onResume and onPause, and then shows or
 * hides the page-up and page-down buttons and their container. initView depends on the views
 * captured in findView.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.widget.PageRecyclerAdapter;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReasonListFragment extends HeaderFragment {
    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    private ListAdapter mAdapter;
    private static final String KEY_DATAS = "key_datas";
    /**
     * Created in onResume and cleared in onPause; postRunnable drops runnables while it is null.
     */
    private Handler mHandler;

    public static ReasonListFragment newInstance(ArrayList<ReasonCache.IReason> datas) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATAS, datas);
        ReasonListFragment fragment = new ReasonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        // The list layout is inflated into mRootLayout, which is set up by initDefaultHeader, so
        // the header stays above the list.
        inflater.inflate(R.layout.fragment_rejection_reason_select, mRootLayout);
        return view;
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
        Bundle bundle = getArguments();
        // Without arguments the list gets no adapter, and the title and search group are left as
        // they are.
        if (bundle == null) {
            return;
        }
        ArrayList<ReasonCache.IReason> data = bundle.getParcelableArrayList(KEY_DATAS);

        // Hidden until updatePageButton finds that at least one direction can page.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        LinearItemDecoration lineDecoration = new LinearItemDecoration(1, getResources().getColor(R.color.linecolor4), 1);
        mRecyclerView.addItemDecoration(lineDecoration);

        mAdapter = new ListAdapter(getContext(), data, layoutManager);

        mRecyclerView.setAdapter(mAdapter);
        // Focus goes to the list, so key navigation starts on the reasons.
        mRecyclerView.requestFocus();

        mAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEmable, final boolean pageDownEmable) {
                // Page changes are not applied directly but posted through postRunnable, so an
                // update fired while paused, when mHandler is null, is dropped rather than
                // touching the buttons.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updatePageButton(currentPage, pageUpEmable, pageDownEmable);
                    }
                });
            }
        });


        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter moves the page and reports the change back through onPageChange,
                // which updates these buttons.
                mAdapter.pageUp();
            }
        });

        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pageDown();
            }
        });
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.unnormal_report_select_reason);
    }

    private class ListAdapter extends PageRecyclerAdapter<ReasonCache.IReason, ListAdapter.ViewHolder> {
        private ListAdapter(Context context, List<ReasonCache.IReason> data, FullItemLayoutManager linearLayoutManager) {
            super(context, data, linearLayoutManager);
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;
            ImageView radio;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                radio = (ImageView) itemView.findViewById(R.id.iv_check_status);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked row is looked up by its layout position at click time; the
                        // reason is posted before leaving, so subscribers receive it while this
                        // screen goes back one step.
                        radio.setSelected(true);
                        ReasonCache.IReason reason = getData(getLayoutPosition());
                        EventBus.getDefault().post(reason);
                        fragmentBackStack(1);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.appzyb_layout_item_select, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ReasonCache.IReason reason = getData(position);
            // The 1-based index text is set but hidden on the next line, so rows show only the
            // reason text.
            holder.index.setText(getIndexText(position + 1));
            holder.content.setText(reason.getReasonText());
            holder.index.setVisibility(View.GONE);
            // A per-position shortcut key code is set only on item views that implement
            // IShortcutKey.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every menu item inherited from the activity or parents, so this screen shows no
        // options.
        menu.clear();
    }

    private void updatePageButton(int currentPage, boolean pageUpEmable, boolean pageDownEmable) {
        mPageUpButton.setVisibility(pageUpEmable ? View.VISIBLE:View.GONE);
        mPageDownButton.setVisibility(pageDownEmable ? View.VISIBLE:View.GONE);
        // The container is shown if either button is, e.g. first of several pages: up hidden, down
        // shown, container shown; a single page hides all three.
        mButtonContainer.setVisibility( (pageUpEmable || pageDownEmable) ? View.VISIBLE:View.GONE);
    }

    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is made on each resume because onPause nulls it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Pending button updates are dropped so that none runs after the fragment has paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }
}
