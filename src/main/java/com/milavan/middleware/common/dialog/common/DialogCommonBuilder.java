package com.milavan.middleware.common.dialog.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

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
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private boolean mHaveTitle = true;
    private int mContentGravity = -1;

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

    /** The confirm button's text; the default is R.string.confirm. */
    public DialogCommonBuilder setPositiveText(CharSequence text) {
        mPositiveText = text;
        return this;
    }

    /** The cancel button's text; the default is R.string.cancel. */
    public DialogCommonBuilder setNegativeText(CharSequence text) {
        mNegativeText = text;
        return this;
    }

    /** false shows no title even when one is set. */
    public DialogCommonBuilder setHaveTitle(boolean haveTitle) {
        mHaveTitle = haveTitle;
        return this;
    }

    /** The gravity of the content text, e.g. Gravity.CENTER. */
    public DialogCommonBuilder setSetContentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(mContent);
        if (mHaveTitle) {
            builder.setTitle(mTitle);
        }
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mClickListener);
        } else {
            builder.setPositiveButton(R.string.confirm, mClickListener);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mClickListener);
        } else {
            builder.setNegativeButton(R.string.cancel, mClickListener);
        }
        AlertDialog dialog = builder.show();
        if (mContentGravity != -1) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(mContentGravity);
            }
        }
        return dialog;
    }
}
