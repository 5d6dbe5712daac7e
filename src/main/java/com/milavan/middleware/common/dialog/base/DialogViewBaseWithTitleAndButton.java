/*
 * Fills the title and button parts of DialogViewBase from values set before show and leaves the
 * content part to the subclass. The setters only store text and listeners; initTitlePart and
 * initButtonPart read them when show builds the dialog, so setting them after show does not change
 * a dialog already built. The buttons sit in one horizontal row, negative first, and each takes an
 * equal share of the width.
 */
package com.milavan.middleware.common.dialog.base;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A dialog whose subclass fills the content part, under a title and above a row of buttons. The
 * title part is hidden while no title is set, the button part while no button is set; a button
 * click goes to its listener with the dialog and which button (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public abstract class DialogViewBaseWithTitleAndButton extends DialogViewBase {

    private CharSequence mTitle;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    @Override
    protected void initTitlePart(RelativeLayout rootTitle) {
        // TextUtils.isEmpty treats null and "" alike, and either one hides the title part with
        // GONE so it takes no space.
        if (TextUtils.isEmpty(mTitle)) {
            rootTitle.setVisibility(View.GONE);
            return;
        }
        TextView title = new TextView(rootTitle.getContext());
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (16 * rootTitle.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        rootTitle.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initButtonPart(RelativeLayout rootButton) {
        // The button part is hidden only when both texts are empty; a single text is enough for a
        // row with one full-width button.
        if (TextUtils.isEmpty(mPositiveText) && TextUtils.isEmpty(mNegativeText)) {
            rootButton.setVisibility(View.GONE);
            return;
        }
        LinearLayout row = new LinearLayout(rootButton.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Adding negative before positive puts cancel on the left and confirm on the right.
        addButton(row, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(row, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
        rootButton.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * which is passed on to the listener, so one listener shared by both buttons can tell them
     * apart.
     */
    private void addButton(LinearLayout row, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * row.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // mDialog is set by show before this part is built, so it is the dialog on
                    // screen. A listener that wants the dialog closed must dismiss it itself; only
                    // a button without a listener dismisses it here.
                    listener.onClick(mDialog, which);
                } else if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly, so two buttons each get half.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
