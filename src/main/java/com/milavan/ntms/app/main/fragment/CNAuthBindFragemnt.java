/*
 * A two-button confirmation dialog whose title and HTML message come from the arguments built by
 * genArguments. Each button, and the back key, calls its optional listener and then dismisses the
 * dialog. A close icon dismisses without calling either listener. A tips toggle flips its selected
 * state and persists it in SPUtils under TAG, where isShown reads it. Button texts set with
 * setButtomText only take effect if set before the dialog is created, while the click listeners
 * are looked up at click time.
 */
package com.milavan.ntms.app.main.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.uikit.XWidgetConfig;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

public class CNAuthBindFragemnt extends BaseDialogFragment {

    public static final String TAG = "CNAuthBindFragemnt";
    private View mContentView;
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private TextView mTitleView;
    private TextView mMessageView;
    private View mButtonCancelView;
    private View mButtonOKView;
    private String mLeftText;
    private String mRithtText;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mOKClickListener;

    /**
     * Returns false until the tips toggle has been tapped, then returns whatever state the last
     * tap stored.
     */
    public static boolean isShown() {
        return SPUtils.instance().getBoolean(TAG, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        // Taps outside the dialog do not close it, so it can only end through the buttons, the
        // close icon or the back key.
        dialog.setCanceledOnTouchOutside(false);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cnauth_confirm_dlg, null);
        dialog.setContentView(mContentView);
        mContentView.findViewById(R.id.appmain_cnauth_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.appmain_cnauth_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value always equals the view's new selected state, so each tap flips
                // both together.
                boolean isSelected = v.isSelected();
                v.setSelected(!isSelected);
                SPUtils.instance().putBoolean(TAG, !isSelected);
            }
        });
        mTitleView = (TextView) mContentView.findViewById(R.id.appmain_cnauth_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.appmain_cnauth_message);
        mButtonCancelView = mContentView.findViewById(R.id.ll_button_cancel);
        // Empty or null texts keep the labels from the layout.
        if (!TextUtils.isEmpty(mLeftText))
            ((TextView) mButtonCancelView.findViewById(R.id.confirm_left)).setText(mLeftText);
        mButtonOKView = mContentView.findViewById(R.id.ll_button_ok);
        if (!TextUtils.isEmpty(mRithtText))
            ((TextView) mButtonOKView.findViewById(R.id.confirm_right)).setText(mRithtText);
        mButtonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCancelClickListener)
                    mCancelClickListener.onClick(v);
                dismiss();
            }
        });
        // On PDA devices the shortcut hints next to both buttons are made visible.
        if (XWidgetConfig.getInstance().isPDA()) {
            mContentView.findViewById(R.id.ll_button_cancel_shortcut).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_button_ok_shortcut).setVisibility(View.VISIBLE);
        }


        mButtonOKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOKClickListener)
                    mOKClickListener.onClick(v);
                dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // An empty drawable replaces the default window background, so only the layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // With no arguments the title and message keep their layout defaults. With arguments, an
        // empty title hides the title view.
        Bundle args = getArguments();
        if (null != args) {
            String title = args.getString(KEY_TITLE);
            if (TextUtils.isEmpty(title)) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(title);
            }
            mMessageView.setText(Html.fromHtml(args.getString(KEY_MESSAGE)));
        }

        // Back acts like the cancel button: it calls the cancel listener with the cancel view,
        // dismisses the dialog and consumes the key.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != mCancelClickListener)
                        mCancelClickListener.onClick(mButtonCancelView);
                    dismiss();
                    return true;
                }

                // Other keys are handed to the content view when it implements IShortcutKey;
                // otherwise they are not consumed.
                if (mContentView instanceof IShortcutKey) {
                    return ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }

        });
        return dialog;
    }

    public static CNAuthBindFragemnt newInstance(String title, String message) {
        CNAuthBindFragemnt dialogFragment = new CNAuthBindFragemnt();
        dialogFragment.setArguments(genArguments(title, message));
        return dialogFragment;
    }

    /**
     * Public so other callers can build the same argument bundle with the same keys.
     */
    public static Bundle genArguments(String title, String message) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        return args;
    }

    /**
     * Read only in onCreateDialog, so this must be called before the dialog is shown.
     */
    public void setButtomText(String leftText, String rightText) {
        this.mLeftText = leftText;
        this.mRithtText = rightText;
    }

    /**
     * Any exception from dismissing is printed and swallowed, so callers of dismiss never see it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; a null listener just means the button dismisses the dialog without calling back.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.mCancelClickListener = listener;
    }

    public void setOnOKClickListener(View.OnClickListener listener) {
        this.mOKClickListener = listener;
    }
}
