package com.milavan.middleware.common.dialog.singlechoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.milavan.middleware.common.dialog.base.DialogItemViewBase;

import java.util.List;

/**
 * Builds and shows a single-choice dialog of text items.
 */
public class DialogBuilderSingleChoice {

    private final Context mContext;
    private final int mWidth;
    private final DialogViewSingleChoice mDialogView = new DialogViewSingleChoice();

    private DialogBuilderSingleChoice(Context context, int width) {
        mContext = context;
        mWidth = width;
    }

    /**
     * @param width the dialog's width in px
     */
    public static DialogBuilderSingleChoice create(Context context, int width) {
        return new DialogBuilderSingleChoice(context, width);
    }

    public DialogBuilderSingleChoice setSelectIndex(int index) {
        mDialogView.setIdxSelected(index);
        return this;
    }

    /**
     * A tap on an item calls the listener with the dialog and the item's index.
     */
    public DialogBuilderSingleChoice addItems(List<String> items, DialogInterface.OnClickListener listener) {
        if (items != null) {
            for (String item : items) {
                mDialogView.addItem(new DialogItemViewBase(mContext, item), listener);
            }
        }
        return this;
    }

    /** The same for items given as an array. */
    public DialogBuilderSingleChoice addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        if (items != null) {
            for (CharSequence item : items) {
                mDialogView.addItem(new DialogItemViewBase(mContext, item == null ? null : item.toString()), listener);
            }
        }
        return this;
    }

    public Dialog show() {
        return mDialogView.show(mContext, mWidth);
    }
}
