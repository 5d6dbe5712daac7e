/*
 * Holder used by both choose adapters. It caches the row container, the name text and the left
 * icon, each found by id in the inflated row.
 */
package com.milavan.android.zfb.modules.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class ChooseViewHolder extends FrameViewHolder {

    private View mParentView;
    private TextView mNameView;
    private ImageView mLeftImageView;

    public ChooseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // A view id missing from the row layout leaves its field null. The dialog adapter uses the
        // name and the icon, and the single adapter uses the name and the container.
        mParentView = getItemView().findViewById(R.id.item_zfb_choose_name_parent);
        mNameView = (TextView) getItemView().findViewById(R.id.item_zfb_choose_name);
        mLeftImageView = (ImageView) getItemView().findViewById(R.id.item_zfb_choose_image);
    }

    public TextView getNameView() {
        return mNameView;
    }

    public View getParentView() {
        return mParentView;
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }
}
