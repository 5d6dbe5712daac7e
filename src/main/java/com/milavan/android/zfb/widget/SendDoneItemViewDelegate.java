/*
 * Fills one row of the departed-task list from a DepartTask. It shows the driver license, the
 * formatted load order code, the waybill count, the seal code, the depart time and the status,
 * adding fixed labels in front of several fields. Because isForViewType accepts every item, this
 * delegate renders every row of an adapter it is added to.
 */
package com.milavan.android.zfb.widget;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.RCViewHolder;

public class SendDoneItemViewDelegate implements
        ItemViewDelegate<DepartTaskResponse.DepartTask> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.apk_zfb_layout_send_done_list_item;
    }

    @Override
    public void convert(RCViewHolder holder, final DepartTaskResponse.DepartTask departTask,
                        int position) {

        holder.setText(R.id.send_done_item_licence, departTask.getDriverLicense());
        // Only the load order code is passed through CodeFormatUtils.formatString; the other
        // fields are shown as returned.
        holder.setText(R.id.send_done_item_load_number, "装车单号：" + CodeFormatUtils.formatString(departTask.getLoadOrderCode()));
        holder.setText(R.id.send_done_item_package_count, departTask.getWaybillSum());
        // String concatenation shows a null seal code or depart time as the text null after the
        // label.
        holder.setText(R.id.send_done_seal_code, "封铅号：" + departTask.getSealCode());
        holder.setText(R.id.send_done_seal_time, "发车时间：" + departTask.getDepartTime());
        holder.setText(R.id.send_done_item_status, departTask.getStatusString());
    }

    @Override
    public boolean isForViewType(DepartTaskResponse.DepartTask item, int position) {
        // Returning true for every item makes this the view type for all rows.
        return true;
    }
}
