/*
 * Declares a FrameCompositeAdapter base that draws spacer rows from PlaceHolderItem objects, each
 * with a content view and a divider view. For each row the base class calls getResId, createHolder
 * and bindView: getResId picks the layout, createHolder finds the two views, and bindView applies
 * the item's backgrounds and heights. The class is abstract, so only subclasses are instantiated.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.umbra.common.util.DensityUtil;

public abstract class PlaceHolderAdapter extends FrameCompositeAdapter {
    public PlaceHolderAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        // Every position uses the placeholder layout, whatever object it holds.
        if (obj instanceof PlaceHolderItem) {
            return R.layout.layout_item_placeholder;
        }
        return R.layout.layout_item_placeholder;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View view, Object obj) {
        BaseViewHolder holder = null;
        // Any other object still gets a PlaceHolderView, with both view fields left null; bindView
        // returns false for it.
        if (obj instanceof PlaceHolderItem) {
            PlaceHolderView h = new PlaceHolderView();
            h.ContentView = view.findViewById(R.id.placeholder_content_id);
            h.SlipterView = view.findViewById(R.id.placeholder_slipter_id);
            holder = h;

        } else {
            holder = new PlaceHolderView();
        }
        return holder;
    }

    @Override
    protected boolean bindView(int position, BaseViewHolder viewHolder, Object obj) {
        if (obj instanceof PlaceHolderItem && viewHolder instanceof PlaceHolderView) {
            PlaceHolderItem item = (PlaceHolderItem) obj;
            PlaceHolderView h = (PlaceHolderView) viewHolder;
            // When both are set, the colour wins over the resource, for the background and the
            // divider alike. If neither is set, the view keeps whatever background it already has,
            // which may come from a recycled row.
            if (item.hasBackgroupColor) {
                h.ContentView.setBackgroundColor(item.getBackgroupColor());
            } else if (item.hasBackgroupResId) {
                h.ContentView.setBackgroundResource(item.getBackgroupResId());
            }
            if (item.hasSlipterColor) {
                h.SlipterView.setBackgroundColor(item.getSlipterColor());
            } else if (item.hasSlipterResId) {
                h.SlipterView.setBackgroundResource(item.getSlipterResId());
            }
            // Heights are in dp and converted to pixels with DensityUtil; a height of 0 or less
            // keeps the layout's own height.
            if (item.getHeight() > 0 && item.getHeight() != h.ContentView.getHeight()) {
                ViewGroup.LayoutParams params = h.ContentView.getLayoutParams();
                // A view without params gets full-width LinearLayout params first, so there is an
                // object to put the height on.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    h.ContentView.setLayoutParams(params);
                }
                params.height = DensityUtil.dip2px(getContext(), item.getHeight());
                h.ContentView.requestLayout();
            }
            if (item.getSlipterHeight() > 0 && item.getSlipterHeight() != h.SlipterView.getHeight()) {
                ViewGroup.LayoutParams params = h.SlipterView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    h.SlipterView.setLayoutParams(params);
                }
                params.height = DensityUtil.dip2px(getContext(), item.getSlipterHeight());
                h.SlipterView.requestLayout();
            }
            return true;
        }
        return false;
    }

    /**
     * Each colour or resource setter also raises its has-flag, so bindView can tell a value
     * deliberately set to 0 from one that was never set. Heights have no flag and count only when
     * they are above 0.
     */
    public static class PlaceHolderItem {
        private int height;
        private int slipterHeight;
        private boolean hasBackgroupResId = false;
        private boolean hasBackgroupColor = false;
        private boolean hasSlipterResId = false;
        private boolean hasSlipterColor = false;
        private int slipterColor = 0;
        private int slipterResId = 0;
        private int backgroupColor = 0;
        private int backgroupResId = 0;

        public int getSlipterColor() {
            return slipterColor;
        }

        public void setSlipterColor(int slipterColor) {
            this.slipterColor = slipterColor;
            hasSlipterColor = true;
        }

        public int getBackgroupResId() {
            return backgroupResId;
        }

        public void setBackgroupResId(int backgroupResId) {
            this.backgroupResId = backgroupResId;
            hasBackgroupResId = true;
        }

        public int getBackgroupColor() {
            return backgroupColor;
        }

        public void setBackgroupColor(int backgroupColor) {
            this.backgroupColor = backgroupColor;
            hasBackgroupColor = true;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getSlipterHeight() {
            return slipterHeight;
        }

        public void setSlipterHeight(int slipterHeight) {
            this.slipterHeight = slipterHeight;
        }

        public int getSlipterResId() {
            return slipterResId;
        }

        public void setSlipterResId(int slipterResId) {
            this.slipterResId = slipterResId;
            hasSlipterResId = true;
        }
    }

    /**
     * Holds the two views found by the placeholder_content_id and placeholder_slipter_id ids.
     */
    public static class PlaceHolderView extends FrameAdapter.BaseViewHolder {

        public View ContentView;
        public View SlipterView;

    }
}
