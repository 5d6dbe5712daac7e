/*
 * Builds a menu dialog whose body is a vertical stack of item views, placed under the title and
 * buttons that the base class provides. Items are registered with addItem, and each gets its list
 * position as its menu index plus one shared click listener. initContentPart adds only the items
 * already in the list, so items must be added before the content is built. A click selects that
 * item, deselects the rest and records the index, then notifies the caller's listener 300 ms
 * later.
 */
package com.milavan.middleware.common.dialog.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.dialog.base.DialogItemViewBase;
import com.milavan.middleware.common.dialog.base.DialogViewBaseWithTitleAndButton;

import java.util.ArrayList;

public class DialogViewMenu extends DialogViewBaseWithTitleAndButton {

    /**
     * List order defines the menu index: an item's index is the list size at the moment it was
     * added, so the first item added is index 0.
     */
    protected ArrayList<DialogItemViewBase> mDialogItemViewBases = new ArrayList<>();

    /**
     * Overwritten on every addItem call, so only the listener passed last is notified, whichever
     * item is clicked.
     */
    private DialogInterface.OnClickListener mDialogOnClickListener;
    private DialogItemViewBase.ItemViewListener mItemViewClickListener;
    /**
     * -1 means no selection; values outside 0..size-1 are ignored when the content is built.
     */
    private int mIdxSelected = -1;

    @Override
    protected void initContentPart(RelativeLayout root) {
        Context context = root.getContext();
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        for (DialogItemViewBase dialogItemViewBase : mDialogItemViewBases) {
            contentLayout.addView(dialogItemViewBase.getRootView(), lp);
        }

        root.addView(contentLayout);

        // The bounds check makes an out-of-range value from setIdxSelected select nothing instead
        // of throwing.
        if (mIdxSelected > -1 && mIdxSelected < mDialogItemViewBases.size()) {
            mDialogItemViewBases.get(mIdxSelected).setSelected(true);
        }
    }

    public void addItem(DialogItemViewBase dialogItemViewBase, DialogInterface.OnClickListener listener) {
        mDialogOnClickListener = listener;

        // Created once and shared by all items; which item was clicked is known only from the
        // index that item passes back.
        if (mItemViewClickListener == null) {
            mItemViewClickListener = new DialogItemViewBase.ItemViewListener() {
                @Override
                public void onClick(final int index) {
                    onItemClick(index);

                    if (mDialogOnClickListener != null && mDialog != null) {
                        // The caller's listener runs 300 ms later through the root view's queue,
                        // after the selection state has already been updated.
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialogOnClickListener.onClick(mDialog, index);
                            }
                        }, 300);

                    }
                }
            };
        }

        // Example: with two items already added, the next one gets index 2.
        dialogItemViewBase.setMenuIndex(mDialogItemViewBases.size());
        dialogItemViewBase.setListener(mItemViewClickListener);

        mDialogItemViewBases.add(dialogItemViewBase);
    }

    /**
     * Leaves exactly one item selected when index is in range; an out-of-range index deselects
     * every item but leaves mIdxSelected unchanged.
     */
    protected void onItemClick(int index) {
        for (int i = 0; i < mDialogItemViewBases.size(); i++) {
            DialogItemViewBase item = mDialogItemViewBases.get(i);
            if (i == index) {
                item.setSelected(true);
                mIdxSelected = index;
            } else {
                item.setSelected(false);
            }
        }
    }

    public int getIdxSelected() {
        return mIdxSelected;
    }

    /**
     * Only stores the value; it shows on screen when initContentPart runs, not on items already
     * displayed.
     */
    public void setIdxSelected(int idxSelected) {
        mIdxSelected = idxSelected;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        return null;
    }
}
