/*
 * Caches two views of a group-title row, the name label and the bottom divider line, both looked
 * up once in onInitVariables. Each getter returns null until that method has run.
 */
package com.milavan.android.cnwhapp.launcher.work.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class WorkTitleViewHolder extends FrameViewHolder {

    private TextView nameView;
    private View bottomLineView;

    public WorkTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        nameView = getItemView().findViewById(R.id.item_work_permission_group_name);
        bottomLineView = getItemView().findViewById(R.id.item_work_permission_group_line);
    }

    public TextView getNameView() {
        return nameView;
    }

    public View getBottomLineView() {
        return bottomLineView;
    }
}
