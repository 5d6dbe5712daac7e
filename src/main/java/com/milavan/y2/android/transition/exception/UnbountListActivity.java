/*
 * Lists the unbound order strings held by DataManager in a vertical RecyclerView under a white
 * toolbar, one row per string. The list is fetched again in every onResume and the whole adapter
 * is redrawn, so changes made in DataManager while this screen was in the background show up on
 * return. The adapter stores the same List reference DataManager holds, not a copy of its
 * contents.
 */
package com.milavan.y2.android.transition.exception;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.data.DataManager;
import com.milavan.y2.android.y2library.base.BaseActivity;

import java.util.List;

public class UnbountListActivity extends BaseActivity {
    private static final String TAG = "UnbountListActivity";

    private RecyclerView mOrderList;
    /**
     * Created with the activity so it can be attached in onCreate; it reports zero items until
     * onResume supplies the list.
     */
    private OrderListAdapter mOrderListAdapter = new OrderListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unbount_list_activity);

        mOrderList = findViewById(R.id.lv_order);
        // 使用线性布局管理器
        mOrderList.setLayoutManager(new LinearLayoutManager(this));
        // 设置固定大小
        mOrderList.setHasFixedSize(true);
        mOrderList.setAdapter(mOrderListAdapter);

        setWhiteToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData only swaps the reference and tells the RecyclerView nothing, so
        // notifyDataSetChanged is needed for the rows to be rebuilt.
        mOrderListAdapter.setData(DataManager.getInstance().getUnboundOrderList());
        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean onToolBarLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setWhiteToolbar() {
        //状态栏变成白色
        setToolbarBackground(R.color.colorBackgroundWhite);
        setToolBarLeftIcon(R.drawable.ic_exit);
    }

    /**
     * Adapter over a plain List of strings; getItemCount treats a null list as empty, so
     * onBindViewHolder is only asked for positions 0 to size-1 of a non-null list.
     */
    private class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {
        private List<String> mData;

        public void setData(List<String> data) {
            mData = data;
        }

        @Override
        public OrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the row gets the parent's
            // layout params while the RecyclerView attaches it itself.
            return new OrderListViewHolder(
                    LayoutInflater.from(UnbountListActivity.this).
                            inflate(R.layout.order_list_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderListViewHolder holder, int position) {
            holder.mTvOrder.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public class OrderListViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView mTvOrder;

            public OrderListViewHolder(View itemView) {
                super(itemView);
                mRootView = itemView;
                mTvOrder = mRootView.findViewById(R.id.tv_order);
            }
        }
    }
}
