/*
 * Row holder that exposes the item's image and name views as public fields, filled from the item
 * view in onInitVariables; both stay null until that method runs.
 */
package com.milavan.android.cnwhapp.launcher.main.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class BehaviorViewHolder extends FrameViewHolder {
    public BehaviorViewHolder(View view) {
        super(view);
    }

    public ImageView ImageView;
    public TextView NameView;

    @Override
    protected void onInitVariables() {
        ImageView = (ImageView) getItemView().findViewById(R.id.item_main_img);
        NameView = (TextView) getItemView().findViewById(R.id.item_main_name);

    }
}
