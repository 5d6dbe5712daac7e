/*
 * View holder for one child row showing a WayItemGroup: name, address, item count, check box, and
 * a status badge. The badge comes from SmartCallManager's most recent call result and its
 * over-limit check. Each bind first resets the row to its enabled look, then may disable it when a
 * call is in progress or the phone is over its limit. The base class gets the check box through
 * getCheckable.
 */
package com.milavan.ntms.app.zpb.ispeech.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ispeech.SmartCallManager;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResultResponse;
import com.milavan.ntms.app.zpb.ispeech.view.CustomCheckedTextView;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.viewholders.CheckableChildViewHolder;

public class SCallListItemChildHolder extends CheckableChildViewHolder {
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private CustomCheckedTextView mCheckedTextView;
    private TextView mCountTextView;
    private TextView mStatusTextView;
    private View mLineView;

    public SCallListItemChildHolder(View itemView) {
        super(itemView);
        mCheckedTextView = (CustomCheckedTextView) itemView.findViewById(R.id.item_child_checkedTextView);
        // Clears any click listener on the check box; the base holder reaches this view through
        // getCheckable instead.
        mCheckedTextView.setOnClickListener(null);
        mTitleTextView = (TextView) itemView.findViewById(R.id.item_child_titleTextView);
        mContentTextView = (TextView) itemView.findViewById(R.id.item_child_contentTextView);
        mCountTextView = (TextView) itemView.findViewById(R.id.item_child_package_count_textView);
        mStatusTextView = (TextView) itemView.findViewById(R.id.item_child_status_textView);
        mLineView = itemView.findViewById(R.id.item_child_bottom_line);
    }

    @Override
    public Checkable getCheckable() {
        return mCheckedTextView;
    }

    public void updateData(SCallCheckedExpandableGroup group, int childIndex) {
        if (null == group) {
            return;
        }
        // Recycled views keep their old check mark, so the stored state for this index is applied
        // on every bind.
        mCheckedTextView.setChecked(group.isChildChecked(childIndex));
        WayItemGroup itemGroup = (WayItemGroup) group.getItems().get(childIndex);
        mTitleTextView.setText(itemGroup.mName);
        mContentTextView.setText(itemGroup.mAddress);
        // Appending an empty string makes a String; passing the bare int to setText would be read
        // as a resource id.
        mCountTextView.setText(itemGroup.mItems.size() + "");
        // The line is first reset to visible because the view may be recycled, then hidden on the
        // last child; with 4 children, only index 3 hides it.
        mLineView.setVisibility(View.VISIBLE);
        if (childIndex == group.getItemCount() - 1) {
            mLineView.setVisibility(View.INVISIBLE);
        }

        // Enabled look and a hidden badge are restored on every bind, so a recycled row that was
        // disabled or showed a badge does not carry that state over.
        setEnableState(itemView.getContext());
        mStatusTextView.setVisibility(View.INVISIBLE);
        // A null result means no call was recorded for this group, and the row keeps no badge.
        SCallResultResponse.SCallResult recentResult = SmartCallManager.getInstance().getSmartCallRecentResult(itemGroup);
        if (recentResult != null) {
            // An unconnected call shows a badge but leaves the row selectable; a server
            // description, when present, replaces the fixed label.
            if (recentResult.isCallStateUnconnected()) {
                mStatusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_failed, 0, 0, 0);
                mStatusTextView.setText(TextUtils.isEmpty(recentResult.callStatusDesc) ? "未接通" : recentResult.callStatusDesc);
                mStatusTextView.setTextColor(itemView.getResources().getColor(R.color.color_dispatch_list_item_text_a_2));
                mStatusTextView.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_2);
                mStatusTextView.setVisibility(View.VISIBLE);
            } else if (recentResult.isCallStateCalling()) {
                mStatusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_calling, 0, 0, 0);
                mStatusTextView.setText(TextUtils.isEmpty(recentResult.callStatusDesc) ? "呼叫中" : recentResult.callStatusDesc);
                mStatusTextView.setTextColor(itemView.getResources().getColor(R.color.color_dispatch_list_item_text_a_3));
                mStatusTextView.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_3);
                mStatusTextView.setVisibility(View.VISIBLE);
                // A call in progress also disables the row, so it cannot be selected again while
                // calling.
                setUnableState(itemView.getContext());
            }
        }

        // Checked after the call result, so the over-limit label replaces any call-state text and
        // disables the row whatever the call state was.
        if (SmartCallManager.getInstance().isOverLimits(itemGroup.mPhone)) {
            mStatusTextView.setText("已超限");
            mStatusTextView.setVisibility(View.VISIBLE);
            setUnableState(itemView.getContext());
        }
    }

    /**
     * Hides and disables the check box, makes the row unclickable and greys its text; each
     * property set here is also set in setEnableState, so the two fully undo each other.
     */
    private void setUnableState(Context context) {
        itemView.setClickable(false);
        mCheckedTextView.setVisibility(View.INVISIBLE);
        mCheckedTextView.setEnabled(false);
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.list_item_unable));
        mContentTextView.setTextColor(context.getResources().getColor(R.color.list_item_unable));
        mCountTextView.setTextColor(context.getResources().getColor(R.color.C0));
        mCountTextView.setBackgroundResource(R.drawable.global_content_title_number_bg_unable);
        mStatusTextView.setTextColor(context.getResources().getColor(R.color.list_item_unable));
    }

    private void setEnableState(Context context) {
        itemView.setClickable(true);
        mCheckedTextView.setVisibility(View.VISIBLE);
        mCheckedTextView.setEnabled(true);
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.C1));
        mContentTextView.setTextColor(context.getResources().getColor(R.color.C1));
        mCountTextView.setTextColor(context.getResources().getColor(R.color.C0));
        mCountTextView.setBackgroundResource(R.drawable.global_content_title_number_bg);
        mStatusTextView.setTextColor(context.getResources().getColor(R.color.C5));
    }
}
