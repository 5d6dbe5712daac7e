/*
 * Binds a setting row with a label, an icon and a seek bar to a SettingProgressItem.
 * onInitVariables has to run before setItem, since it looks up every child view and fixes the
 * bar's range; setItem then fills the label, the icon and the progress. The setters let callers
 * swap the looked-up views, and setItem always works on whatever the getters return at that
 * moment.
 */
package com.milavan.android.cnwhapp.launcher.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingProgressItem;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class MineSettingSeekBarViewHolder extends FrameViewHolder {
    private View topLineView;
    private View bottomLineView;
    private TextView leftNameView;
    private ImageView seekImageView;
    private SeekBar seekBar;

    public MineSettingSeekBarViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        topLineView = getItemView().findViewById(R.id.app_item_mine_setting_top_line);
        bottomLineView = getItemView().findViewById(R.id.app_item_mine_setting_bottom_line);
        leftNameView = (TextView) getItemView().findViewById(R.id.app_item_mine_setting_left_name);
        seekImageView = (ImageView) getItemView().findViewById(R.id.app_item_mine_setting_seekbar_image);
        seekBar = (SeekBar) getItemView().findViewById(R.id.app_item_mine_setting_seekbar);
        // Progress is on a 0 to 100 scale; SeekBar clamps values outside the range, so an item
        // progress of 150 shows as 100 and -5 shows as 0.
        seekBar.setMax(100);
    }

    public View getTopLineView() {
        return topLineView;
    }

    public void setTopLineView(View topLineView) {
        this.topLineView = topLineView;
    }

    public View getBottomLineView() {
        return bottomLineView;
    }

    public void setBottomLineView(View bottomLineView) {
        this.bottomLineView = bottomLineView;
    }

    public TextView getLeftNameView() {
        return leftNameView;
    }

    public void setLeftNameView(TextView leftNameView) {
        this.leftNameView = leftNameView;
    }

    public ImageView getSeekImageView() {
        return seekImageView;
    }

    public void setSeekImageView(ImageView seekImageView) {
        this.seekImageView = seekImageView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Each branch sets visibility explicitly, so binding a named item after an unnamed one brings
     * the label back. A positive resource id takes precedence over the name string, and no id with
     * a blank name hides the label.
     */
    public void setItem(SettingProgressItem item) {
        if (item.getNameResId() > 0) {
            getLeftNameView().setVisibility(View.VISIBLE);
            getLeftNameView().setText(item.getNameResId());
        } else if (!StringUtils.isBlank(item.getName())) {
            getLeftNameView().setVisibility(View.VISIBLE);
            getLeftNameView().setText(item.getName());
        } else {
            getLeftNameView().setVisibility(View.GONE);
        }
        getSeekImageView().setImageResource(item.getSeekbarImageResId());
        getSeekBar().setProgress(item.getSeekbarProgress());
    }
}
