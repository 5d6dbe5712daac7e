/*
 * Shows a bottom-anchored input dialog whose text field is prefilled from a message and hint
 * stored in fragment arguments. newInstance stores the two strings through genArguments,
 * onCreateDialog builds the window, and initView binds the field and its editor action. On submit,
 * blank input shows a toast and keeps the dialog open. Non-blank input goes to the listener and
 * then closes the dialog.
 */
package com.milavan.ntms.app.zyb.weex.dlg;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

public class InputDialogFragment extends BaseDialogFragment {
    public static final String TAG = "InputDialogFragment";

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_HINT = "key_hint";

    public interface OnEditFinishListener {
        void onEditFinish(String msg);
    }

    /**
     * Kept only in a field, so it is lost when the fragment is recreated and must be set again.
     */
    private OnEditFinishListener mOnEditFinishListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_weex_dlg_input, null);

        initView(view);

        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();

        // With no arguments the field gets no hint, no text and no editor listener, so nothing can
        // be submitted.
        if (bundle == null) {
            return;
        }

        String message = bundle.getString(KEY_MESSAGE);
        String hint = bundle.getString(KEY_HINT);

        EditText et = (EditText) view.findViewById(R.id.et_input);
        et.setHint(hint);

        // Only a non-blank message is placed in the field, so a message of "  " leaves the field
        // empty and the hint visible.
        if (!StringUtils.isBlank(message)) {
            et.setText(message);
        }

        et.requestFocus();
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, the id delivered when
                // Enter is pressed, so both Enter and the keyboard's done key submit.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    String msg = v.getText().toString();

                    // Whitespace-only input such as "   " counts as blank. The getActivity check
                    // skips the toast when the fragment is no longer attached.
                    if (StringUtils.isBlank(msg)) {
                        if (getActivity() != null) {
                            CNToast.showShort(getActivity(), "请输入内容");
                        }
                    } else {
                        if (mOnEditFinishListener != null) {
                            mOnEditFinishListener.onEditFinish(msg);
                        }

                        // The listener is called before dismiss, so it sees the text while the
                        // dialog is still showing.
                        dismiss();
                    }
                }

                // Returning true consumes every editor action, including ones that are not
                // submits, so the keyboard's default handling for those (for example moving to the
                // next field) is suppressed.
                return true;
            }
        });
    }

    public static InputDialogFragment newInstance(String message, String hint) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle bundle = genArguments(message, hint);

        fragment.setArguments(bundle);

        return fragment;
    }

    public static Bundle genArguments(String message, String hint) {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_HINT, hint);

        return bundle;
    }

    public void setOnEditFinishListener(OnEditFinishListener listener) {
        this.mOnEditFinishListener = listener;
    }
}
