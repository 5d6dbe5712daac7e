/*
 * Shows an information dialog with an icon, a title, a message and one button that only dismisses
 * it. genArguments stores the three values in the arguments and onCreateDialog reads them back
 * onto the views. Key events are forwarded to the content view when it implements IShortcutKey.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

public class MessageDialogFragment extends BaseDialogFragment {
    public static final String TAG = "MessageDialogFragment";
    private static final String KEY_ICON = "key_icon";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";

    private View mContentView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private View mButtonView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_message_dlg, null);
        dialog.setContentView(mContentView);
        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);
        mIconView = (ImageView) mContentView.findViewById(R.id.iv_dlg_icon);
        mButtonView = mContentView.findViewById(R.id.ll_button_ok);
        // No result is reported; the only follow-up is the dismiss callback inherited from
        // BaseDialogFragment.
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // A BitmapDrawable with no bitmap replaces the window's default background, so only the
        // layout itself is drawn.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            String message = bundle.getString(KEY_MESSAGE);
            mTitleView.setText(title);
            mMessageView.setText(message);
            // The success icon is only a fallback for arguments without an icon key, since
            // genArguments always writes one.
            mIconView.setImageResource(bundle.getInt(KEY_ICON, R.drawable.apk_zfb_icon_dlg_success));
        }

        // A forwarded shortcut result marks the key as consumed; without IShortcutKey the key gets
        // default dialog handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mContentView instanceof IShortcutKey) {
                    return ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }
        });
        return dialog;
    }

    public static MessageDialogFragment newInstance(Integer iconResId, String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(genArguments(iconResId, title, message));
        return fragment;
    }

    public static Bundle genArguments(Integer iconResId, String title, String message) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        // iconResId is unboxed here, so a null icon throws NullPointerException before any
        // fragment is returned.
        args.putInt(KEY_ICON, iconResId);
        return args;
    }
}
