/*
 * Builds one TextView row for a dialog list. The owner sets its index and listener; a tap reports
 * that index, and setSelected changes both its state and its text color.
 */
package com.milavan.middleware.common.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * One item of a menu or single-choice dialog: a text row that shows when it is selected and tells
 * its index when tapped.
 */
public class DialogItemViewBase {

    public interface ItemViewListener {
        void onClick(int index);
    }

    private final TextView mRootView;
    private int mMenuIndex;
    private ItemViewListener mListener;

    public DialogItemViewBase(Context context, CharSequence text) {
        mRootView = new TextView(context);
        mRootView.setText(text);
        // Converts 16 dp to px; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRootView.setPadding(padding, padding, padding, padding);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and index are read at tap time, so values set after construction
                // are the ones reported; with no listener the tap does nothing.
                if (mListener != null) {
                    mListener.onClick(mMenuIndex);
                }
            }
        });
        // Starts unselected, so the text begins in the unselected color.
        setSelected(false);
    }

    public View getRootView() {
        return mRootView;
    }

    public void setMenuIndex(int menuIndex) {
        mMenuIndex = menuIndex;
    }

    public void setListener(ItemViewListener listener) {
        mListener = listener;
    }

    public void setSelected(boolean selected) {
        mRootView.setSelected(selected);
        // The text color marks the choice even where the row has no selected-state background.
        mRootView.setTextColor(selected ? Color.parseColor("#FF2C95DF") : Color.parseColor("#FF333333"));
    }
}
