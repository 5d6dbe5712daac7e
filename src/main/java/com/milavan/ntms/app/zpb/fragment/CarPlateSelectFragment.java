/*
 * Shows a titled list of car plates passed in through the arguments, in a paged RecyclerView with
 * page up and page down buttons. Tapping a plate pops this fragment off the back stack and posts a
 * CarPlateEvent on the default EventBus. Page changes reach the buttons through a main-looper
 * Handler that exists only between onResume and onPause. Updates that arrive while paused are
 * therefore dropped.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.PageRecyclerAdapter;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarPlateSelectFragment extends MFragment {

    /**
     * Null before the first onResume and after each onPause; postRunnable checks this before
     * posting.
     */
    private Handler mHandler;

    private static final String KEY_TITLE = "key_title";

    private static final String KEY_CAR_PLATE = "key_car_plate";

    private RecyclerView mRecyclerView;

    private View mButtonContainer;

    private View mPageUpButton;

    private View mPageDownButton;

    /**
     * The only data carried to subscribers of the default EventBus when a row is tapped.
     */
    public static class CarPlateEvent {
        public String carPlate;
    }

    /**
     * Title and list are stored in the arguments Bundle under KEY_TITLE and KEY_CAR_PLATE, where
     * initView reads them back.
     */
    public static CarPlateSelectFragment newInstance(String title, ArrayList<String> carPlateList) {
        Bundle param = new Bundle();
        param.putStringArrayList(KEY_CAR_PLATE, carPlateList);
        param.putString(KEY_TITLE, title);
        CarPlateSelectFragment carPlateSelectFragment = new CarPlateSelectFragment();
        carPlateSelectFragment.setArguments(param);
        return carPlateSelectFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_plate_select, container, false);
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

        changeStatusColor(getResources().getColor(R.color.zpb_changeBackground));

        Bundle bundle = getArguments();
        // Without arguments the method returns before the title, adapter, button listeners and
        // back button are set, leaving an empty screen.
        if(bundle == null){
            return ;
        }
        getActivity().setTitle(bundle.getString(KEY_TITLE));
        final ArrayList<String> mList = bundle.getStringArrayList(KEY_CAR_PLATE);

        // The buttons stay hidden until the adapter first reports which neighbouring pages exist.
        mButtonContainer.setVisibility(View.GONE);
        final FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // Nine is passed to the layout manager as its maximum line count, and the adapter receives
        // the same manager for its paging.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.linecolor4), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), mList, layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        // Focus goes to the list at once, so its items can take key input without a tap first.
        mRecyclerView.requestFocus();
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean hasNext,
                                     final boolean hasPrevious) {
                // The page update is deferred to the main looper through postRunnable, and it is
                // skipped while the fragment is paused.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updatePageButton(currentPage, hasNext, hasPrevious);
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
    }

    private void updatePageButton(int currentPage, boolean hasNext, boolean hasPrevious) {
        mPageUpButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        // The container shows whenever either direction is available; a single page reports both
        // false, so the whole bar is hidden.
        mButtonContainer.setVisibility((hasNext || hasPrevious) ? View.VISIBLE : View.GONE);
    }

    /**
     * Assigned in initView and used by the page button listeners; it stays null if initView
     * returned early.
     */
    private ListAdapter mDistCenterAdapter;

    private class ListAdapter extends PageRecyclerAdapter<String, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<String> listData,
                            FullItemLayoutManager layoutManager) {
            super(context, listData, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(ListAdapter.this.getContext()).inflate(R.layout.layout_item_select, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String item = getData(position);
            // Positions are zero-based but the index label is one-based, so the first row is
            // labelled with getIndexText(1).
            holder.index.setText(getIndexText(position + 1));
            holder.content.setText(item);
            // A shortcut key code is set only on item views that implement IShortcutKey; other
            // layouts get just the text.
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
                        // The position is read at click time, so the plate matches the row as
                        // currently laid out.
                        String carPlate = getData(getLayoutPosition());
                        CarPlateEvent event = new CarPlateEvent();
                        event.carPlate = carPlate;
                        // The fragment asks to leave the back stack before the event goes out to
                        // subscribers.
                        popBackStack();
                        EventBus.getDefault().post(event);
                    }
                });
            }
        }
    }

    /**
     * A null runnable or a missing handler is ignored without error.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh main-looper handler is made on each resume, to replace the one cleared in
        // onPause.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, so no queued page update
            // touches the views after pausing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
