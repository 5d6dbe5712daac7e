/*
 * Binds a title row: onInitVariables finds the text view, reusing the user row's name id, and
 * setItem fills it from a SettingTitleItem.
 */
package com.milavan.android.cnwhapp.launcher.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingTitleItem;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class MineTitleViewHolder extends FrameViewHolder {
    private TextView nameView;

    public MineTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        nameView = (TextView) getItemView().findViewById(R.id.app_item_mine_user_name);
    }

    /**
     * A null item, or an item with no id and a blank name, leaves the previous text in place;
     * otherwise a positive resource id wins over the name.
     */
    public void setItem(SettingTitleItem item) {
        if (item == null) {
            return;
        }
        if (item.getNameResId() > 0) {
            nameView.setText(item.getNameResId());
        } else if (!StringUtils.isBlank(item.getName())){
            nameView.setText(item.getName());
        }
    }
}
