/*
 * Shows a user's name and login id in a row; onInitVariables must have found both text views
 * before setItem fills them from a UserInfo.
 */
package com.milavan.android.cnwhapp.launcher.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class MineUserViewHolder extends FrameViewHolder {
    private TextView nameView;
    private TextView userCodeView;

    public MineUserViewHolder(View view) {
        super(view);
    }

    @Override
    protected void onInitVariables() {
        nameView = (TextView) getItemView().findViewById(R.id.app_item_mine_user_name);
        userCodeView = (TextView) getItemView().findViewById(R.id.app_item_mine_user_id);
    }

    public void setItem(UserInfo item) {
        if (item == null) {
            return;
        }
        nameView.setText(item.getName());
        // The login id is appended after a fixed label prefix; string concatenation turns a null
        // id into the text null.
        userCodeView.setText("账号 " + item.getLoginId());
    }
}
