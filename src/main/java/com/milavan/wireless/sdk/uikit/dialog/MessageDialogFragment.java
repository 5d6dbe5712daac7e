/*
 * Stores title and message in the arguments Bundle and the button texts and listeners in fields,
 * and onCreateDialog reads both to fill the inflated layout. Because each listener runs before
 * dismissAllowingStateLoss, the dialog is still showing while it runs.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

/**
 * A message with a title: an OK button, and a cancel button when cancel text is set. Both
 * buttons dismiss it after their listener.
 */
public class MessageDialogFragment extends BaseDialogFragment {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_CANCELABLE = "key_cancelable";

    /**
     * Kept in fields, unlike title and message, which travel in the arguments.
     */
    private String mCancelText;
    private String mOkText;
    private View.OnClickListener mOnOKClickListener;
    private View.OnClickListener mOnCancelClickListener;

    /**
     * A Bundle holding title and message under the keys onCreateDialog reads; newInstance uses it.
     */
    public static Bundle genArguments(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(genArguments(title, message));
        return fragment;
    }

    /** cancelable: whether back or a touch outside closes it. */
    public static MessageDialogFragment newInstance(String title, String message, boolean cancelable) {
        MessageDialogFragment fragment = newInstance(title, message);
        // getArguments() is the Bundle newInstance has just set; setCancelable applies the flag to
        // the dialog.
        fragment.getArguments().putBoolean(KEY_CANCELABLE, cancelable);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /** The texts of the two buttons; a null or empty cancel text hides the cancel button. */
    public void setButtomText(String cancelText, String okText) {
        mCancelText = cancelText;
        mOkText = okText;
    }

    public void setOnOKClickListener(View.OnClickListener listener) {
        mOnOKClickListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_dialog_fragment, null);
        dialog.setContentView(content);
        // Without arguments an empty Bundle is read, giving a hidden title and an empty message.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = (TextView) content.findViewById(R.id.tv_title);
        TextView message = (TextView) content.findViewById(R.id.tv_message);
        TextView cancel = (TextView) content.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) content.findViewById(R.id.tv_ok);
        String titleText = args.getString(KEY_TITLE);
        title.setText(titleText);
        // A null or empty title hides the title view.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        // callers break their lines with <br />
        message.setText(Html.fromHtml(args.getString(KEY_MESSAGE, "")));
        // Without OK text the button keeps the text from the layout.
        if (!TextUtils.isEmpty(mOkText)) {
            ok.setText(mOkText);
        }
        // The texts are read only here, when the dialog is built, so setButtomText must come
        // before the dialog is shown.
        if (TextUtils.isEmpty(mCancelText)) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(mCancelText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener OK still dismisses; with one, the listener runs while the
                // dialog is still up.
                if (mOnOKClickListener != null) {
                    mOnOKClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same order as OK with its own listener; while hidden it takes
                // no clicks.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }
}
