/*
 * Renders each SupplierGroup as a row showing its name, waybill count and amount, and forwards
 * taps on unpaid rows to the registered PayClickListener. The list given to the constructor is
 * kept by reference. Changes made to the groups elsewhere, such as by setPayed, therefore appear
 * once the list view is refreshed. Row views are reused through convertView, so each branch of
 * getView resets every property it sets.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.middleware.common.config.Config;
import com.milavan.ntms.app.zpb.R;

import java.util.List;

/**
 * 供应商支付Adapter
 */
public class SupplierPayAdapter extends BaseAdapter {

    /**
     * May stay null, in which case taps on the pay button do nothing.
     */
    private PayClickListener mPayClickListener;

    public void setPayClickListener(PayClickListener payClickListener) {
        mPayClickListener = payClickListener;
    }

    List<SupplierGroup> mFilterDataList;

    public SupplierPayAdapter(List<SupplierGroup> dataList) {
        mFilterDataList = dataList;
    }

    @Override
    public int getCount() {
        return mFilterDataList != null ? mFilterDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFilterDataList != null ? mFilterDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        if (rootView == null) {
            // The row is inflated with the application context and no parent, so layout params on
            // the XML root are not applied.
            rootView = LayoutInflater.from(Config.sContext).inflate(R.layout
                    .alipay_supplier_group_item, null, false);
        }

        TextView name = (TextView) rootView.findViewById(R.id.tv_name);
        TextView count = (TextView) rootView.findViewById(R.id.tv_count);
        TextView payBt = (TextView) rootView.findViewById(R.id.tv_pay);
        // getCount returns 0 for a null list, so this lookup only runs when the list exists.
        SupplierGroup group = mFilterDataList.get(position);
        name.setText(group.supplierName);
        count.setText(String.valueOf(group.totalWayBillItemsCount) + "单");
        // The amount prints through String.valueOf(double). A total of 10 shows as "已支付10.0元" and
        // 12.5 as "已支付12.5元".
        if (group.localSignState == 1) {//已经支付完成
            payBt.setText("已支付" + String.valueOf(group.totalMoney) + "元");
            payBt.setTextColor(payBt.getContext().getResources().getColor(R.color
                    .appzpb_supplier_alipay_grid_success));
            // A recycled view may carry the background and click handler from an unpaid row, so
            // both are cleared here.
            payBt.setBackground(null);
            payBt.setOnClickListener(null);
        } else {
            payBt.setText("待支付" + String.valueOf(group.totalMoney) + "元");
            payBt.setTextColor(payBt.getContext().getResources().getColor(R.color.C5));
            payBt.setBackgroundResource(R.drawable.appzpb_pay_type_grid_item_btn_bg);
            payBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mPayClickListener) {
                        // The group is read from the list at tap time by the captured position,
                        // not from the local variable above.
                        mPayClickListener.onClick(mFilterDataList.get(position));
                    }
                }
            });
        }

        return rootView;
    }

}
