/*
 * Shows a pageable list of reasons taken from the fragment arguments and, when one is tapped,
 * passes that reason's text on to a signing step picked by the sign type. The two factories pack
 * the order, sign type and reason list into a Bundle, adding either the fence flag or the reject
 * parameters. initView unpacks the Bundle, builds the paged RecyclerView and wires up the page
 * buttons. The adapter reports page changes through a main-looper Handler that exists only between
 * onResume and onPause. Results for request 12289 call fragmentBackStack with a depth chosen by
 * the result code.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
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
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.ZYBSignaureActicity;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveParams;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.widget.PageRecyclerAdapter;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import java.util.ArrayList;
import java.util.List;

public class NotScanCauseListFragment extends HeaderFragment {

    /**
     * Bundle key for the reason list, which becomes the adapter's data.
     */
    private static final String KEY_DATAS = "key_datas";
    /**
     * Stays false when the fragment is built by newInstanceForReject, because that factory never
     * stores this flag.
     */
    protected boolean signInElectricFence;

    private static final String KEY_SIGNINELECTRICFENCE = "key_signinelectricfence";
    public static final String KEY_SIGN_TYPE = "key_sign_type";
    public static final String KEY_ORDER = "key_order";

    private RecyclerView mRecyclerView;
    private ListAdapter mAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    private Handler mHandler;

    /**
     * initView replaces this default with the argument value, which is null when the key is
     * absent; then neither click branch matches and a tap does nothing.
     */
    private String signType = "3";

    private OrderItem mOrderItem;

    /**
     * Non-null only on the reject path; it is forwarded unchanged to both signing targets.
     */
    private RejectReceiveParams rejectReceiveParams;

    public static NotScanCauseListFragment newInstance(OrderItem orderItem, String signType, ArrayList<ReasonCache.IReason> reasonCaches, boolean signInElectricFence) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATAS, reasonCaches);
        args.putString(KEY_SIGN_TYPE, signType);
        args.putParcelable(KEY_ORDER, orderItem);
        args.putBoolean(KEY_SIGNINELECTRICFENCE, signInElectricFence);
        NotScanCauseListFragment fragment = new NotScanCauseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order is read from the reject parameters and stored under KEY_ORDER, so initView finds
     * it the same way it does for newInstance.
     */
    public static NotScanCauseListFragment newInstanceForReject(String signType, RejectReceiveParams rejectReceiveParams, ArrayList<ReasonCache.IReason> reasonCaches) {
        Bundle args = new Bundle();
        // This key is a literal string, and initView checks the same literal to restore the
        // parameters.
        args.putParcelable("key_rejectreceiveparams", rejectReceiveParams);
        args.putParcelableArrayList(KEY_DATAS, reasonCaches);
        args.putString(KEY_SIGN_TYPE, signType);
        args.putParcelable(KEY_ORDER, rejectReceiveParams.orderItem);
        NotScanCauseListFragment fragment = new NotScanCauseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void refreshData(View convertView, Bundle savedInstanceState) {
        super.refreshData(convertView, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reason-list layout is inflated into the header fragment's mRootLayout, so it sits
        // under the default header that initDefaultHeader builds.
        View root = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_rejection_reason_select, mRootLayout);
        return root;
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
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        Bundle arg = this.getArguments();
        // When the order is missing, setup stops here. No adapter, page buttons or title get
        // configured.
        if (arg == null || !arg.containsKey(KEY_ORDER)) {
            return;
        }
        mOrderItem = arg.getParcelable(KEY_ORDER);
        // Bails out unless the order has a parent and a grandparent, because the click handler
        // dereferences both chains to read the to-code, schedule center code and load order code.
        if (mOrderItem == null || mOrderItem.getParent() == null || mOrderItem.getParent().getParent() == null) {
            return;
        }

        signType = arg.getString(KEY_SIGN_TYPE);
        ArrayList<ReasonCache.IReason> datas = arg.getParcelableArrayList(KEY_DATAS);

        // Only the reject factory writes this key, so on the normal path rejectReceiveParams stays
        // null.
        if(arg.containsKey("key_rejectreceiveparams")){
            rejectReceiveParams = arg.getParcelable("key_rejectreceiveparams");
        }

        if (arg.containsKey(KEY_SIGNINELECTRICFENCE)) {
            signInElectricFence = arg.getBoolean(KEY_SIGNINELECTRICFENCE);
            LogUtil.d("signInElectricFence:" + signInElectricFence);
        }

        // Hidden until the adapter reports its first page change and updatePageButton decides
        // whether any button applies.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // The same layout manager is handed to the adapter, so the 9 passed here is the value the
        // paging works against.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new LinearItemDecoration(
                        LinearLayoutManager.VERTICAL,
                        this.getResources().getColor(R.color.linecolor4),
                        1)
        );

        mAdapter = new ListAdapter(getContext(), datas, layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Focus goes to the list so key presses and shortcut keys reach the items straight away.
        mRecyclerView.requestFocus();

        mAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnabled, final boolean pageDownEnabled) {
                // The update is posted through the Handler instead of applied inline. If the
                // fragment is paused, mHandler is null and the update is dropped.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updatePageButton(currentPage, pageUpEnabled, pageDownEnabled);
                    }
                });
            }
        });

        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pageUp();
            }
        });

        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pageDown();
            }
        });

        // The title bar's search group is hidden and the title text is set to the reason-selection
        // string.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.select_reason);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so that no option items show while this list is visible.
        menu.clear();
    }

    private void updatePageButton(int currentPage, boolean pageUpEnabled, boolean pageDownEnabled) {
                mPageUpButton.setVisibility(pageUpEnabled ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnabled ? View.VISIBLE : View.GONE);
        // The container shows only when at least one button is needed. On a single page both flags
        // are false, so the whole button row is hidden.
        mButtonContainer.setVisibility(pageUpEnabled || pageDownEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A no-op when given null or when no Handler exists, that is, outside the onResume to onPause
     * window.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Handler is created on every resume because onPause discards the old one.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending page-button update before nulling the Handler, so none of them runs
        // against a paused fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 12289 is handled. Result 12290 calls fragmentBackStack with 2, result 12292
        // calls it with 3, and any other result does nothing here.
        if (requestCode == 12289 && resultCode == 12290) {
            this.fragmentBackStack(2);
        } else if(requestCode == 12289 && resultCode == 12292){
            this.fragmentBackStack(3);
        }
    }

    /**
     * Binds each IReason to a row. Paging and shortcut-key lookup come from PageRecyclerAdapter.
     */
    private class ListAdapter extends PageRecyclerAdapter<ReasonCache.IReason, ListAdapter.ViewHolder> {


        private ListAdapter(Context context, List<ReasonCache.IReason> datas, FullItemLayoutManager layoutManager) {
            super(context, datas, layoutManager);
        }

        @Override
        public NotScanCauseListFragment.ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.appzyb_layout_item_select, parent, false));
        }

        @Override
        public void onBindViewHolder(NotScanCauseListFragment.ListAdapter.ViewHolder holder, int position) {
            ReasonCache.IReason data = getData(position);
            // The index text is one-based (position 0 shows index 1). It is set but then hidden on
            // the next lines.
            holder.index.setText(getIndexText(position + 1));
            holder.content.setText(data.getReasonText());
            holder.index.setVisibility(View.GONE);
            holder.radio.setVisibility(View.GONE);

            // Only item views that implement IShortcutKey receive the key code for their position.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }


        /**
         * Holds the index, content and radio views of a row. It also installs the click handler
         * that leaves this screen.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{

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
                        // The position is read at click time with getLayoutPosition, so the reason
                        // matches the row as currently laid out, not as it was bound.
                        final String reason = getData(getLayoutPosition()).getReasonText();
                               // sign type "2" opens the signature activity, "3" the photo sign page
                               if ("2".equals(signType)) {
                                   ZYBSignaureActicity.startZYBSignaure(NotScanCauseListFragment.this,
                                           mOrderItem, mOrderItem.getParent().getToCode(), mOrderItem.getParent().getParent().getScheduleCenterCode(),
                                           mOrderItem.getParent().getParent().getLoadOrderCode(), reason, rejectReceiveParams, signInElectricFence);
                               } else if ("3".equals(signType)) {
                                   // The reason text, order, reject parameters and fence flag go
                                   // into the photo sign fragment, which is then shown through
                                   // showFragment.
                                   SignWithPhotoFragment fragment = SignWithPhotoFragment.newInstance(mOrderItem, reason, rejectReceiveParams, signInElectricFence);
                                   showFragment(fragment, true, true);
                               }
                            }
                });
            }
        }
    }

}
