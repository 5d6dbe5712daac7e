package com.milavan.middleware.common.dialog.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.milavan.middleware.common.R;

/**
 * A confirm dialog with a title, a text and the confirm and cancel buttons; both buttons go to the
 * one click listener (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class DialogCommonBuilder {

    private final Context mContext;
    private CharSequence mTitle;
    private CharSequence mContent;
    private DialogInterface.OnClickListener mClickListener;

    private DialogCommonBuilder(Context context) {
        mContext = context;
    }

    public static DialogCommonBuilder create(Context context) {
        return new DialogCommonBuilder(context);
    }

    public DialogCommonBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public DialogCommonBuilder setContent(CharSequence content) {
        mContent = content;
        return this;
    }

    public DialogCommonBuilder setClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mContent)
                .setPositiveButton(R.string.confirm, mClickListener)
                .setNegativeButton(R.string.cancel, mClickListener)
                .show();
    }
}
