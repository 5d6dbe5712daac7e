/*
 * onInitVariables looks up the distribution-center name label once from the item view, and
 * getNameView returns that cached view, which stays null until onInitVariables has run.
 */
package com.milavan.android.cnwhapp.launcher.work.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class DistCenterViewHolder extends FrameViewHolder {
    private TextView mNameView;

    public DistCenterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mNameView = getItemView().findViewById(R.id.item_distcenter_name);
    }

    public TextView getNameView() {
        return mNameView;
    }
}
