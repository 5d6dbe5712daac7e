/*
 * Shows one order's number and its waybill list for an OrderItem passed as a Parcelable under the
 * key "key_para". newInstance puts the order into the arguments, and onCreate reads it back.
 * findView attaches a list adapter that is created once per fragment instance. initView sets the
 * title and number and adds the waybills only while the adapter is empty, and refreshData just
 * notifies the adapter.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.load.UnTakeloadAdapter;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;

public class TransOrderDetailFragment extends HeaderFragment {

    private ListView mListView;
    private TextView mOrderNumberView;
    private TextView mOrderTitleView;
    private UnTakeloadAdapter mListAdapter;
    /**
     * Stays null when the arguments lack "key_para"; initView then leaves the order number and the
     * list empty.
     */
    private OrderItem mOrderItem;

    public static TransOrderDetailFragment newInstance(OrderItem orderItem) {
        TransOrderDetailFragment fragment = new TransOrderDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onCreate checks, or the order is never read back.
        bundle.putParcelable("key_para", orderItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_para")) {
            mOrderItem = (OrderItem) bundle.getParcelable("key_para");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = initDefaultHeader(inflater, container);

        inflater.inflate(R.layout.fragment_order_detail, mRootLayout);

        return rootView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mOrderNumberView = (TextView) rootView.findViewById(R.id.order_detail_order_num_id);
        mListView = (ListView) rootView.findViewById(R.id.order_detail_order_list_id);

        // Created only once, so the same adapter and its rows are reattached to each new ListView
        // when the view is rebuilt.
        if (mListAdapter == null) {
            mListAdapter = new UnTakeloadAdapter(getContext());
        }
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // bar title
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("订单详情");

        if (mOrderItem != null) {
            mOrderNumberView.setText(UnTakeloadAdapter.getFormatOrderNumber("", mOrderItem.getOrderCode()));
            // The waybills are added to the retained adapter only if it is still empty; refreshData
            // below only notifies it.
            if (mListAdapter.getCount() == 0) {
                mListAdapter.addItems(mOrderItem.getWaybillList());
            }
        }
    }

    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        super.refreshData(rootView, savedInstanceState);
        // Only redraws the current rows; it does not reload waybills from mOrderItem.
        mListAdapter.notifyDataSetChanged();
    }
}
