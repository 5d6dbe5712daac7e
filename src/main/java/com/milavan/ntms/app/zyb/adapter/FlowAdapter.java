/*
 * Renders distribution-center summary rows for FlowItem objects; any other object falls through to
 * PlaceHolderAdapter. Each row shows the center's name, a total, one line of warehouse counts and
 * a two-line block of distribution counts. The labels come from string resources through this
 * adapter's context.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.FlowItem;

public class FlowAdapter extends PlaceHolderAdapter {

    public FlowAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int index, Object obj) {
        // Only FlowItem gets the flow layout; createHolder and bindView check the same type, so
        // their casts match.
        if (obj instanceof FlowItem) {
            return R.layout.layout_item_flow;
        }
        return super.getResId(index, obj);
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View view, Object obj) {
        if (obj instanceof FlowItem) {
            FlowViewHolder holder = new FlowViewHolder();
            holder.CenterNameView = (TextView) view.findViewById(R.id.flow_store_name);
            holder.CenterSumView = (TextView) view.findViewById(R.id.flow_store_sum);
            holder.StoreInfoView = (TextView) view.findViewById(R.id.flow_store_info);
            holder.DistribInfoView = (TextView) view.findViewById(R.id.flow_distrib_info);
            return holder;
        }

        return super.createHolder(position, view, obj);
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder viewHolder, Object obj) {
        if (obj instanceof FlowItem) {
            FlowItem item = (FlowItem) obj;
            FlowViewHolder holder = (FlowViewHolder) viewHolder;
            // The center name is shown after a fixed prefix and a dash separator.
            holder.CenterNameView.setText("分拨中心----" + item.getDistributeName());
            // Concatenating with an empty string passes text. A bare int would pick the setText
            // overload that takes a string resource id.
            holder.CenterSumView.setText("" + item.getSum());
            // Warehouse line: the undealt label with the undealt amount, four spaces, then the
            // dealt label with the dealing amount.
            String storeData = getString(R.string.distr_center_undeal)
                    + item.getWarehouseData().getUnDealedAmount()
                    + "    " + getString(R.string.distr_center_dealed)
                    + item.getWarehouseData().getDealingAmount();
            // The first label reuses the undealt string for the outbound-warehouse amount. The
            // "\r\n" after the waiting-to-load count puts the loaded count on a second line.
            String distributeData = getString(R.string.distr_center_undeal)
                    + item.getDistributeData().getOutwarehouseAmount()
                    + "    " + getString(R.string.distr_center_take)
                    + item.getDistributeData().getTakeAmount()
                    + "    " + getString(R.string.distr_center_waitload)
                    + item.getDistributeData().getToBeLoadedAmount() + "    \r\n"
                    + getString(R.string.distr_center_loaded)
                    + item.getDistributeData().getLoadedAmount();
            holder.StoreInfoView.setText(storeData);
            holder.DistribInfoView.setText(distributeData);
            return true;
        }
        return super.bindView(position, viewHolder, obj);
    }

    /**
     * Resolves a string resource through the adapter's context, shortening the label lookups
     * above.
     */
    public String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static class FlowViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView CenterNameView;
        public TextView CenterSumView;
        public TextView StoreInfoView;
        public TextView DistribInfoView;
    }

}
