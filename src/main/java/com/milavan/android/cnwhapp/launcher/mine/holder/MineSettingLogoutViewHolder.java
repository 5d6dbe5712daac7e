/*
 * Binds a logout row: the holder finds one text view in its item view and fills it from a
 * SettingLogoutItem, and it reports that text view as its item view through the getItemView
 * override.
 */
package com.milavan.android.cnwhapp.launcher.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingLogoutItem;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class MineSettingLogoutViewHolder extends FrameViewHolder {
    private TextView leftNameView;

    public MineSettingLogoutViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // getItemView() is overridden below, so the real item view comes from super
        leftNameView = (TextView) super.getItemView().findViewById(R.id.app_item_mine_setting_left_name);
    }

    public TextView getLeftNameView() {
        return leftNameView;
    }

    public void setLeftNameView(TextView leftNameView) {
        this.leftNameView = leftNameView;
    }

    /**
     * Returns the name text view rather than the row root, so anything calling getItemView gets
     * the label; the field is null until onInitVariables or setLeftNameView sets it.
     */
    @Override
    public View getItemView() {
        return leftNameView;
    }

    /**
     * A positive resource id wins over the name string; with no id and a blank name the text is
     * left unchanged, so a holder bound again keeps its previous label.
     */
    public void setItem(SettingLogoutItem item) {
        if (item.getNameResId() > 0) {
            getLeftNameView().setText(item.getNameResId());
        } else if (!StringUtils.isBlank(item.getName())) {
            getLeftNameView().setText(item.getName());
        }
    }
}
