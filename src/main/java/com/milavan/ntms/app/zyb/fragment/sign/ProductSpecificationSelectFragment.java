/*
 * Shows a list of ISelectItem entries passed in as arguments and returns the tapped entry to the
 * caller. newInstance stores the list in a Bundle. initView reads it back, falling back to an
 * empty list, builds the adapter, and sets up the RecyclerView with a vertical layout manager and
 * dividers. A tap goes from the view holder's click listener to mOnItemClickListener, which sets
 * RESULT_OK with that item and closes the page.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.biz.ISelectItem;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecificationSelectFragment extends PermissionFragment {
    private static final String KEY_DATA = "key_data";
    private RecyclerView mRecyclerView;
    private TextView mTitleView;
    private ArrayList<ISelectItem> mItems;
    private ProductSpecificationSelectAdapter mAdapter;

    /**
     * putParcelableArrayList requires the items to be Parcelable at runtime, and the wildcard lets
     * callers pass a list of any ISelectItem subtype.
     */
    public static ProductSpecificationSelectFragment newInstance(ArrayList<? extends ISelectItem> data) {
        ProductSpecificationSelectFragment fragment = new ProductSpecificationSelectFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);

        // The page layout is inflated into the header's content container, below the default
        // header.
        inflater.inflate(R.layout.fragment_product_specification_select, mRootLayout);
        return rootView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_product_specification_list);
        mTitleView = (TextView) rootView.findViewById(R.id.tv_title);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Hides the search group and sets a fixed title before the list is filled.
        clearActionBar();

        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_DATA)) {
            mItems = args.getParcelableArrayList(KEY_DATA);
        }
        // A missing argument yields an empty list, so the adapter is never given null by this
        // page.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        // The adapter is built only once per instance, so a view created again on the same
        // instance keeps the list the adapter first received.
        if (mAdapter == null) {
            mAdapter = new ProductSpecificationSelectAdapter(mItems);
        }

        // The listener is attached to the adapter before it goes to the RecyclerView, so bound
        // rows report taps to this page.
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getContext().getResources().getColor(R.color.linecolor5), 1));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

    }

    protected void clearActionBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("增值服务");
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, ISelectItem item, int pos) {
            // The tapped item itself is the result, so the caller reads the choice from the result
            // object.
            setResult(Activity.RESULT_OK, item);
            doBack();
        }
    };

    /**
     * Keeps a reference to the given list, replacing null with an empty list, so getItemCount and
     * binding never hit null.
     */
    private class ProductSpecificationSelectAdapter extends RecyclerView.Adapter<ProductSpecificationSelectViewHolder> {
        private List<? extends ISelectItem> mList;
        private OnItemClickListener mOnItemClickListener;

        public ProductSpecificationSelectAdapter(List<? extends ISelectItem> items) {
            if (items == null) {
                mList = new ArrayList<>();
            } else {
                mList = items;
            }
        }


        /**
         * Replaces the list and redraws every row; null again becomes an empty list.
         */
        public void setItems(List<? extends ISelectItem> items) {
            if (items == null) {
                mList = new ArrayList<>();
            } else {
                mList = items;
            }
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ProductSpecificationSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductSpecificationSelectViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_product_specification, parent, false));
        }

        /**
         * Binding stores the item and the current listener on the holder, so a tap reports the
         * item the row shows right now.
         */
        @Override
        public void onBindViewHolder(ProductSpecificationSelectViewHolder holder, int position) {
            ISelectItem item = mList.get(position);
            holder.title.setText(item.getItemText());
            holder.item = item;
            holder.listener = mOnItemClickListener;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private class ProductSpecificationSelectViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ISelectItem item;
        private OnItemClickListener listener;

        public ProductSpecificationSelectViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The layout position is read at tap time, so it matches the row's current
                        // place in the list.
                        int pos = getLayoutPosition();
                        listener.onClick(itemView, item, pos);
                    }
                }
            });
        }
    }

    private interface OnItemClickListener {
        void onClick(View view, ISelectItem item, int pos);
    }
}
