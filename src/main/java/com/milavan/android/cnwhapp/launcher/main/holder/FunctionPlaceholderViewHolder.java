/*
 * Holder for a placeholder row that looks up a single content view in onInitVariables and returns
 * it through getContentView, null until that lookup has run.
 */
package com.milavan.android.cnwhapp.launcher.main.holder;

import android.view.View;

import com.milavan.android.cnwhapp.R;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class FunctionPlaceholderViewHolder extends FrameViewHolder {

    private View mContentView;

    public FunctionPlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mContentView = getItemView().findViewById(R.id.item_placeholder_view);
    }

    public View getContentView() {
        return mContentView;
    }
}
