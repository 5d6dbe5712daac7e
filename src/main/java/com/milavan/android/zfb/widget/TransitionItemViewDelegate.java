/*
 * Binds one handover batch to a list row for a multi-type adapter. isForViewType returns true for
 * every item, so this delegate renders every row in any adapter it is registered with.
 */
package com.milavan.android.zfb.widget;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.RCViewHolder;

/**
 * 交接清单
 */
public class TransitionItemViewDelegate implements ItemViewDelegate<BatchPackageResponse.HandoverBatch> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.apk_zfb_layout_trans_list_item;
    }

    @Override
    public boolean isForViewType(BatchPackageResponse.HandoverBatch item, int position) {
        return true;
    }

    @Override
    public void convert(RCViewHolder holder, BatchPackageResponse.HandoverBatch HandoverBatch, int position) {
        // Status "80" gets the apk_zfb_color9 background, and any other status passes 0. The else
        // branch is needed because rows are recycled; without it, a reused row would keep the
        // color. getHandoverStatus() must not be null.
        if (HandoverBatch.getHandoverStatus().equals("80")) {
            holder.setBackgroundRes(R.id.trans_list_item_LL, R.color.apk_zfb_color9);
        } else {
            holder.setBackgroundRes(R.id.trans_list_item_LL, 0);
        }

        // The batch number goes through CodeFormatUtils.exFormatString. The count, weight and
        // volume are shown unformatted after fixed label prefixes.
        holder.setText(R.id.trans_list_item_number, CodeFormatUtils.exFormatString(HandoverBatch.getBpNo()));
        holder.setText(R.id.trans_list_item_package_count, "未交接 " + HandoverBatch.getNoHandoverCount());
        holder.setText(R.id.trans_list_item_weightvolume, "重量 " + HandoverBatch.getWeight() + "   " + "体积 " + HandoverBatch.getVolume());
    }

}
