/*
 * Lists the sub-reasons of one error type, passed in through newInstance, as a paged list from
 * which the user picks one. initView reads the type from the arguments, pages the list nine rows
 * at a time, and wires ListAdapter's page changes to the up and down buttons. Page changes reach
 * the buttons only through mHandler, which exists between onResume and onPause, so updates during
 * a pause are dropped. Clicking a row posts an UnusualRegisterFragment.UnusualEvent with the type
 * and the chosen sub-reason on the default EventBus, then navigates back.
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
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ErrorReasonChooseFragment extends MFragment {

    /**
     * Key under which newInstance stores the error type and initView reads it back.
     */
    private static final String KEY_ERROR_TYPE = "key_error_type";

    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    private ListAdapter mDistCenterAdapter;

    /**
     * Stays null when the arguments lack the key; the row click handler copies it into each posted
     * event.
     */
    private RegGetreasonResponse.ErrorType mErrorType;
    /**
     * Created in onResume and cleared in onPause; postRunnable treats null as paused.
     */
    private Handler                        mHandler;

    public static ErrorReasonChooseFragment newInstance(RegGetreasonResponse.ErrorType errorType) {
        ErrorReasonChooseFragment fragment = new ErrorReasonChooseFragment();
        Bundle arguments = new Bundle();
        // Keeping the type in the arguments Bundle rather than only in a field lets initView read
        // it again if the fragment is re-created.
        arguments.putSerializable(KEY_ERROR_TYPE, errorType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_unusual_reason_choose, container, false);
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
    protected void initView(View layout, Bundle savedInstanceState) {
        super.initView(layout, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_unusual_reason);
        Bundle arguments = getArguments();
        // The type is taken only when the key is present. Without a type, setup stops here: the
        // adapter stays null, and no list, button listeners, back button or activity title are set
        // up.
        if (arguments != null && arguments.containsKey(KEY_ERROR_TYPE)) {
            mErrorType = (RegGetreasonResponse.ErrorType) arguments.getSerializable(KEY_ERROR_TYPE);
        }
        if (mErrorType == null) {
            return;
        }
        // Buttons start hidden; the first page change decides whether they appear.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // Nine rows per page; the adapter pages against this layout manager.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), mErrorType.getSubMetaList(), layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The update is posted rather than applied directly, so it runs later on the
                // handler and is skipped once the fragment is paused.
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
        // Each button shows only when its direction is possible, and the container hides when
        // neither is. For example, up false and down true shows only page down inside a visible
        // container.
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    protected void postRunnable(Runnable runnable) {
        // A null runnable or a paused fragment, meaning no handler, makes this a no-op.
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
            // Pending page updates are removed along with the handler, so none runs after the
            // pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Pages the chosen type's sub-reasons through PageRecyclerAdapter; a row whose data is null is
     * left as it was bound before.
     */
    private class ListAdapter extends PageRecyclerAdapter<RegGetreasonResponse.SubMetaList, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<RegGetreasonResponse.SubMetaList> list, FullItemLayoutManager layoutManager) {
            super(context, list, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_unusual_reason, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RegGetreasonResponse.SubMetaList data = getData(position);
            if (data == null) {
                return;
            }
            // Rows are numbered from 1, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(data.getMetaText());

            // Only item views implementing IShortcutKey get the key code the adapter gives for
            // this position.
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
                        // getLayoutPosition is read at click time, so a recycled holder reports
                        // the row it shows now.
                        RegGetreasonResponse.SubMetaList subMetaList = getData(getLayoutPosition());
                        UnusualRegisterFragment.UnusualEvent unusualEvent = new UnusualRegisterFragment.UnusualEvent();
                        unusualEvent.errorType = mErrorType;
                        unusualEvent.subMeta = subMetaList;
                        // One post carries both the type from the arguments and the clicked
                        // sub-reason; navigation happens only after the event is posted.
                        EventBus.getDefault().post(unusualEvent);
                        NaviManager.back(2);
                    }
                });
            }
        }
    }
}
