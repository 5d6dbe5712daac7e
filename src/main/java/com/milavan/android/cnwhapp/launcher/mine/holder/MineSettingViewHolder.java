/*
 * Binds a general setting row to a SettingItem: onInitVariables looks up the separator lines, left
 * icon, name, info texts, right image and switch image, and setItem shows or hides each part from
 * the item's fields. The texts and the right image follow one rule: a positive resource id first,
 * then a string or bitmap, otherwise the view is gone. The switch is an ImageView whose selected
 * state stands for on. Both setItem and the open, close and isOpen helpers read and write that
 * state.
 */
package com.milavan.android.cnwhapp.launcher.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class MineSettingViewHolder extends FrameViewHolder {
    private View topLineView;
    private View bottomLineView;
    private ImageView leftImageView;
    private TextView leftNameView;
    private TextView leftInfoView;
    private ImageView rightSwitchView;
    private TextView rightInfoView;
    private ImageView rightImageView;

    public MineSettingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        topLineView = getItemView().findViewById(R.id.app_item_mine_setting_top_line);
        bottomLineView = getItemView().findViewById(R.id.app_item_mine_setting_bottom_line);
        leftImageView = (ImageView) getItemView().findViewById(R.id.app_item_mine_setting_left_img);
        leftNameView = (TextView) getItemView().findViewById(R.id.app_item_mine_setting_left_name);
        leftInfoView = (TextView) getItemView().findViewById(R.id.app_item_mine_setting_left_info);
        rightSwitchView = (ImageView) getItemView().findViewById(R.id.app_item_mine_setting_right_switch);
        rightInfoView = (TextView) getItemView().findViewById(R.id.app_item_mine_setting_right_info);
        rightImageView = (ImageView) getItemView().findViewById(R.id.app_item_mine_setting_right_img);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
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

    public TextView getLeftInfoView() {
        return leftInfoView;
    }

    public void setLeftInfoView(TextView leftInfoView) {
        this.leftInfoView = leftInfoView;
    }

    public TextView getRightInfoView() {
        return rightInfoView;
    }

    public void setRightInfoView(TextView rightInfoView) {
        this.rightInfoView = rightInfoView;
    }

    public ImageView getRightSwitchView() {
        return rightSwitchView;
    }

    /**
     * Marks the switch as on by selecting it; the next setItem call overwrites this with the
     * item's rightSwitch value, so a toggle that is not also stored in the item is lost when the
     * row is bound again.
     */
    public void openRightSwitchView() {
        getRightSwitchView().setSelected(true);
    }

    public void closeRightSwitchView() {
        getRightSwitchView().setSelected(false);
    }

    /**
     * Reads the on state from the view itself rather than from any SettingItem, so it reflects
     * whichever of open, close or setItem ran last.
     */
    public boolean isOpenRightSwitchView() {
        return getRightSwitchView().isSelected();
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setRightImageView(ImageView rightImageView) {
        this.rightImageView = rightImageView;
    }

    /**
     * The top and bottom lines and the left icon are not touched here; they keep whatever state
     * the caller last gave them.
     */
    public void setItem(SettingItem item) {
        if (item.getNameResId() > 0) {
            getLeftNameView().setVisibility(View.VISIBLE);
            getLeftNameView().setText(item.getNameResId());
        } else if (!StringUtils.isBlank(item.getName())) {
            getLeftNameView().setVisibility(View.VISIBLE);
            getLeftNameView().setText(item.getName());
        } else {
            getLeftNameView().setVisibility(View.GONE);
        }
        // Left info follows the same rule as the name. For example, infoResId 0 with info "  "
        // hides the line, while a positive infoResId shows that string resource even when info is
        // also set.
        if (item.getInfoResId() > 0) {
            getLeftInfoView().setVisibility(View.VISIBLE);
            getLeftInfoView().setText(item.getInfoResId());
        } else if (!StringUtils.isBlank(item.getInfo())) {
            getLeftInfoView().setVisibility(View.VISIBLE);
            getLeftInfoView().setText(item.getInfo());
        } else {
            getLeftInfoView().setVisibility(View.GONE);
        }
        if (item.getRightInfoResId() > 0) {
            getRightInfoView().setVisibility(View.VISIBLE);
            getRightInfoView().setText(item.getRightInfoResId());
        } else if (!StringUtils.isBlank(item.getRightInfo())) {
            getRightInfoView().setVisibility(View.VISIBLE);
            getRightInfoView().setText(item.getRightInfo());
        } else {
            getRightInfoView().setVisibility(View.GONE);
        }
        // A drawable resource id beats a bitmap; with neither set the image is hidden rather than
        // left showing a picture from an earlier binding.
        if (item.getRightResId() > 0) {
            getRightImageView().setVisibility(View.VISIBLE);
            getRightImageView().setImageResource(item.getRightResId());
        } else if (item.getRightImage() != null) {
            getRightImageView().setVisibility(View.VISIBLE);
            getRightImageView().setImageBitmap(item.getRightImage());
        } else {
            getRightImageView().setVisibility(View.GONE);
        }
        // The selected state is only written when the row has a switch; a hidden switch keeps its
        // old selected state, which isOpenRightSwitchView would still report.
        if (item.isHasRightSwitch()) {
            getRightSwitchView().setVisibility(View.VISIBLE);
            if (item.isRightSwitch()) {
                getRightSwitchView().setSelected(true);
            } else {
                getRightSwitchView().setSelected(false);
            }
        } else {
            getRightSwitchView().setVisibility(View.GONE);
        }
    }

}
