/*
 * Builder collects the item texts, the indexes to mark and the two listeners, and build() copies
 * them into a BottomDialog. show() then builds a new Dialog from them each time: one inflated row
 * per item and the single button below, in a full-width window docked to the bottom. The single
 * button, like the rows, goes through dismiss() before its listener runs.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 底部弹出的列表选择框：若干列表项（可标红点、可突出显示），下方一个单独的按钮（通常是"取消"）。
 * A click on any item dismisses the dialog and then reports the item.
 */
public class BottomDialog {

    public interface OnListItemClick {
        void onClick(int index, String text);
    }

    public interface OnBottomSingleItemClick {
        void onClick(String text);
    }

    /**
     * Copies taken in the constructor, so changing the Builder after build() does not change this
     * dialog.
     */
    private final List<String> mItems = new ArrayList<>();
    private final Set<Integer> mRedDotIndexes = new HashSet<>();
    private final Set<Integer> mPrimaryIndexes = new HashSet<>();
    private String mBottomSingleItem;
    private OnListItemClick mOnListItemClick;
    private OnBottomSingleItemClick mOnBottomSingleItemClick;
    /**
     * Replaced by each show(); dismiss() closes only the most recent one.
     */
    private Dialog mDialog;

    private BottomDialog(Builder builder) {
        mItems.addAll(builder.items);
        mRedDotIndexes.addAll(builder.redDotIndexes);
        mPrimaryIndexes.addAll(builder.primaryIndexes);
        mBottomSingleItem = builder.bottomSingleItem;
        mOnListItemClick = builder.onListItemClick;
        mOnBottomSingleItemClick = builder.onBottomSingleItemClick;
    }

    public void show(Activity activity) {
        // For a null or finishing activity nothing is created or shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new Dialog(activity, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.dialog_bottom_list, null);
        LinearLayout itemsLayout = (LinearLayout) contentView.findViewById(R.id.bottom_dialog_items);
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            final String text = mItems.get(i);
            View itemView = inflater.inflate(R.layout.item_bottom_dialog, itemsLayout, false);
            TextView textView = (TextView) itemView.findViewById(R.id.bottom_dialog_item_text);
            textView.setText(text);
            // An index in mPrimaryIndexes gets the primary colour, every other row the dark one.
            // Example: items A, B, C with red dot {1} and primary {2} show a dot on B and colour
            // C.
            textView.setTextColor(activity.getResources().getColor(
                    mPrimaryIndexes.contains(index) ? R.color.uikit_text_primary : R.color.uikit_text_dark));
            itemView.findViewById(R.id.bottom_dialog_item_dot)
                    .setVisibility(mRedDotIndexes.contains(index) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnListItemClick != null) {
                        // index and text are captured per row, so each row reports its own
                        // position and text.
                        mOnListItemClick.onClick(index, text);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
        TextView singleView = (TextView) contentView.findViewById(R.id.bottom_dialog_single);
        // A null or empty text hides the single button, so its listener is never called.
        if (TextUtils.isEmpty(mBottomSingleItem)) {
            singleView.setVisibility(View.GONE);
        } else {
            singleView.setText(mBottomSingleItem);
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnBottomSingleItemClick != null) {
                        mOnBottomSingleItemClick.onClick(mBottomSingleItem);
                    }
                }
            });
        }
        mDialog.setContentView(contentView);
        // The transparent window background leaves only the layout's own background visible; the
        // window spans the full width and sits at the bottom.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // A touch outside closes the dialog without calling either listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing before show() or once the dialog is already gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each setter returns this, so calls chain from get() to build().
     */
    public static class Builder {
        private final List<String> items = new ArrayList<>();
        private final Set<Integer> redDotIndexes = new HashSet<>();
        private final Set<Integer> primaryIndexes = new HashSet<>();
        private String bottomSingleItem;
        private OnListItemClick onListItemClick;
        private OnBottomSingleItemClick onBottomSingleItemClick;

        public static Builder get() {
            return new Builder();
        }

        public Builder setItems(String... items) {
            // Each call replaces the earlier items; a null array leaves none.
            this.items.clear();
            if (items != null) {
                for (String item : items) {
                    this.items.add(item);
                }
            }
            return this;
        }

        /** Indexes out of range, such as -1, mark nothing. */
        public Builder addShowRedDotItemIndex(int... indexes) {
            if (indexes != null) {
                for (int index : indexes) {
                    // Adds to earlier calls; the set drops repeated indexes.
                    redDotIndexes.add(index);
                }
            }
            return this;
        }

        /**
         * Adds to earlier calls like addShowRedDotItemIndex; indexes beyond the items colour
         * nothing.
         */
        public Builder addPrimaryItemIndex(int... indexes) {
            if (indexes != null) {
                for (int index : indexes) {
                    primaryIndexes.add(index);
                }
            }
            return this;
        }

        public Builder setBottomSingleItem(String text) {
            this.bottomSingleItem = text;
            return this;
        }

        public Builder setOnListItemClick(OnListItemClick listener) {
            this.onListItemClick = listener;
            return this;
        }

        public Builder setOnBottomSingleItemClick(OnBottomSingleItemClick listener) {
            this.onBottomSingleItemClick = listener;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
