/*
 * Holds the name TextView of a choose-list row, looked up once when the holder is built.
 */
package com.milavan.android.zfb.reverse.adapter;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class ChooseViewHolder extends FrameViewHolder {
    private TextView mNameView;

    public ChooseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // Runs from the base constructor, so the view is found before any bind call.
        mNameView = (TextView) getItemView().findViewById(R.id.item_zfb_choose_name);
    }

    public TextView getNameView() {
        return mNameView;
    }
}
