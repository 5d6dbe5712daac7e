/*
 * Builds a bare single-choice dialog: the title and button areas are hidden, so the body is only a
 * vertical list of item views. addItem gives each item its position as menu index and one shared
 * click listener, and must be called before initContentPart builds the list. A click marks that
 * item selected, clears the others and stores the index. After 300 ms, the caller's
 * DialogInterface listener gets the dialog and that index.
 */
package com.milavan.middleware.common.dialog.singlechoice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.dialog.base.DialogItemViewBase;
import com.milavan.middleware.common.dialog.base.DialogViewBase;

import java.util.ArrayList;

public class DialogViewSingleChoice extends DialogViewBase {

    /**
     * Position in this list is the item's index and the value later passed to the caller's
     * listener.
     */
    protected ArrayList<DialogItemViewBase> mDialogItemViewBases = new ArrayList<>();

    /**
     * Replaced by each addItem call; the last listener given serves all items.
     */
    private DialogInterface.OnClickListener mDialogOnClickListener;
    private DialogItemViewBase.ItemViewListener mItemViewClickListener;
    /**
     * -1 means nothing chosen yet; a preset value takes visual effect only if it is within the
     * list bounds.
     */
    private int mIdxSelected = -1;


    @Override
    protected void initTitlePart(RelativeLayout rootTitle) {
        // Hidden rather than filled, so the dialog has no title area.
        rootTitle.setVisibility(View.GONE);
    }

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

        // Restores a preset choice; an index beyond the item count is ignored without error.
        if (mIdxSelected > -1 && mIdxSelected < mDialogItemViewBases.size()) {
            mDialogItemViewBases.get(mIdxSelected).setSelected(true);
        }
    }

    @Override
    protected void initButtonPart(RelativeLayout rootButton) {
        // With buttons hidden, tapping an item is the only way this code reports a choice.
        rootButton.setVisibility(View.GONE);
    }

    public void addItem(DialogItemViewBase dialogItemViewBase, DialogInterface.OnClickListener listener) {
        mDialogOnClickListener = listener;

        // Built lazily on the first addItem and reused, so all items share one listener that
        // routes by index.
        if (mItemViewClickListener == null) {
            mItemViewClickListener = new DialogItemViewBase.ItemViewListener() {
                @Override
                public void onClick(final int index) {
                    onItemClick(index);

                    if (mDialogOnClickListener != null && mDialog != null) {
                        // The callback is posted with a 300 ms delay, so the selection highlight
                        // is applied before the caller is told; it is skipped if no dialog or
                        // listener exists.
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

        // Example: the first item added gets index 0, the fourth gets 3.
        dialogItemViewBase.setMenuIndex(mDialogItemViewBases.size());
        dialogItemViewBase.setListener(mItemViewClickListener);

        mDialogItemViewBases.add(dialogItemViewBase);
    }

    /**
     * Single-selection rule: the clicked item is selected and every other item is cleared; an
     * out-of-range index clears all but keeps the old mIdxSelected.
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
     * Takes effect when the content is built; items already on screen do not change.
     */
    public void setIdxSelected(int idxSelected) {
        mIdxSelected = idxSelected;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        return null;
    }
}
