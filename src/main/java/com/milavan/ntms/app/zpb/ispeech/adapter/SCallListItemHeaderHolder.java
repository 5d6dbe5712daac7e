/*
 * Header holder for one group: title, a "checked/total" count with the checked number colored, a
 * group check box, an arrow that turns on expand and collapse, a spacer above every header but the
 * first, and a bottom line shown only while expanded. The checked count leaves out children that
 * SmartCallUtils reports as not selectable. The adapter calls updateData on each bind and wires
 * the check box through setOnCheckedChangedListener.
 */
package com.milavan.ntms.app.zpb.ispeech.adapter;

import android.text.SpannableString;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.utils.SpannableStringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ispeech.SmartCallUtils;
import com.milavan.ntms.app.zpb.ispeech.view.CustomCheckedTextView;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.GroupViewHolder;

import java.util.List;

public class SCallListItemHeaderHolder extends GroupViewHolder {
    private TextView mTitleTextView;
    private TextView mCountTextView;
    private CustomCheckedTextView mCheckedTextView;
    private ImageView mArrowImageView;
    private View mSpaceView;
    private View mBottomLine;

    public SCallListItemHeaderHolder(View itemView) {
        super(itemView);
        mCheckedTextView = (CustomCheckedTextView) itemView.findViewById(R.id.item_head_checkedTextView);
        mTitleTextView = (TextView) itemView.findViewById(R.id.item_head_titleTextView);
        mCountTextView = (TextView) itemView.findViewById(R.id.item_head_countTextView);
        mArrowImageView = (ImageView) itemView.findViewById(R.id.item_head_arrowImageView);
        mSpaceView = itemView.findViewById(R.id.group_space);
        mBottomLine = itemView.findViewById(R.id.item_head_bottom_line);
    }

    public void setOnCheckedChangedListener(CustomCheckedTextView.OnCheckedStateChangedListener listener) {
        mCheckedTextView.setOnCheckedStateChangedListener(listener);
    }

    @Override
    public void expand() {
        showBottomLine(true);
        animateExpand();
    }

    @Override
    public void collapse() {
        animateCollapse();
        showBottomLine(false);
    }

    /**
     * Counts children that are both checked and selectable; a null group or item list gives 0.
     * With 5 items, 3 checked, one of them not selectable, the result is 2.
     */
    public int getCheckedChildCount(SCallCheckedExpandableGroup group) {
        int count = 0;
        if (group != null && group.getItems() != null) {
            List<WayItemGroup> list = group.getItems();
            for (int i = 0, n = list.size(); i < n; i++) {
                if (group.isChildChecked(i) && SmartCallUtils.isItemSelectable(list.get(i))) count++;
            }
        }
        return count;
    }

    private void animateExpand() {
        // Turns the arrow from 360 to 180 degrees around its center over 300 ms; fill-after keeps
        // it at the end angle, so it stays flipped while expanded.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        mArrowImageView.setAnimation(rotateAnimation);
    }

    private void animateCollapse() {
        // The reverse turn, 180 back to 360 degrees, returns the arrow to its resting direction.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        mArrowImageView.setAnimation(rotateAnimation);
    }

    public void updateData(SCallCheckedExpandableGroup group, int flatPosition) {
        mTitleTextView.setText(group.getTitle());
        int checkedCount = getCheckedChildCount(group);
        String numText = String.valueOf(checkedCount);
        // For 2 of 5 checked the text is "2/5", and only the first numText.length() characters,
        // here "2", get the highlight color.
        String allText = numText + "/" + group.getItemCount();
        SpannableString spannableString = new SpannableString(allText);
        SpannableStringUtils.setColor(spannableString, 0, numText.length(), itemView.getResources().getColor(R.color.C5));
        mCountTextView.setText(spannableString);
        // Since unselectable children are never counted, a group holding any such child never
        // shows its box as checked.
        mCheckedTextView.setChecked(checkedCount == group.getItemCount());
        // The first row in the list (flat position 0) drops its spacer, so no gap appears above
        // the top header.
        if (flatPosition == 0) {
            mSpaceView.setVisibility(View.GONE);
        } else {
            mSpaceView.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
