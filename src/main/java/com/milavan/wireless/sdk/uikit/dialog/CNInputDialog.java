/*
 * Shows a DialogFragment with an optional title, a text box and up to two buttons, and hands the
 * trimmed, non-empty text to an OnSubmitListener. Builder collects settings into a Params object,
 * and build() copies them into a new dialog through attachParams. onCreateView then inflates the
 * layout, and initData applies those settings to the views. Text can be submitted from the
 * positive button or from the keyboard's Done or Enter action. Both paths dismiss first and then
 * run handleInputSubmit, which also hides the soft keyboard. onDismiss passes every dismissal on
 * to the optional OnDismissListener.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

public class CNInputDialog extends DialogFragment {

    private View mRootView;
    private View mContainerView;
    private TextView mTitleView;
    private EditText mMessageInputView;

    private TextView mPositiveView;
    private TextView mNegativeView;

    private Params mParams;
    private OnDismissListener mOnDismissListener;
    private OnSubmitListener mOnSubmitListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the framework title bar, because the layout supplies its own title
        // view.
        setStyle(STYLE_NO_TITLE, R.style.CNInputDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before initListener and initData run, because both of them
        // dereference these fields.
        mRootView = inflater.inflate(R.layout.cn_input_dialog, null, false);
        mContainerView = mRootView.findViewById(R.id.container_layout);
        mTitleView = (TextView) mRootView.findViewById(R.id.title);
        mMessageInputView = (EditText) mRootView.findViewById(R.id.message_input);
        mPositiveView = (TextView) mRootView.findViewById(R.id.left_btn);
        mNegativeView = (TextView) mRootView.findViewById(R.id.right_btn);
        
        initListener();
        initData();
        
        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on any dismissal path, including both buttons, the container tap and a submit from
        // the keyboard.
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Returns this so calls can be chained after build(), as in
     * Builder.get().setTitle(t).build().setOnSubmitListener(l).show(activity).
     */
    public CNInputDialog setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public CNInputDialog setOnSubmitListener(OnSubmitListener listener) {
        mOnSubmitListener = listener;
        return this;
    }

    /**
     * Does nothing when the activity or its FragmentManager is null. Any exception thrown by the
     * framework's show is printed and swallowed, so the caller cannot tell whether the dialog
     * appeared. Every instance uses the same tag, "task_dialog".
     */
    public void show(Activity activity) {
        if (activity == null) return;
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager == null) return;
        try {
            show(fragmentManager, "task_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initListener() {
        mMessageInputView.setOnEditorActionListener(new TextBoxEditorActionListener());
    }
    
    private void initData() {
        
        // Only build() calls attachParams. A dialog created any other way has no settings, so the
        // layout keeps its own defaults and no buttons get listeners.
        if (mParams == null) return;

        // A null title hides the view. An empty string keeps the view visible, just blank.
        if (mParams.title == null) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mParams.title);
        }

        mMessageInputView.setVisibility(View.VISIBLE);
        mMessageInputView.setHint(mParams.hint);

        // 处理按钮
        if (mParams.negativeButtonText == null) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mParams.negativeButtonText);
            // Dismisses first and then calls the listener given to setNegativeButton, passing the
            // clicked view. No text is submitted on this path.
            mNegativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                    mParams.negativeListener.onClick(view);
                }
            });
        }

        // The positive button is shown in both branches. Without custom text it keeps the layout's
        // label and only submits. With text it first calls positiveListener and then submits.
        if (mParams.positiveButtonText == null) {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                    // handleInputSubmit reads the text through the held mMessageInputView
                    // reference after dismissal has been requested.
                    handleInputSubmit();
                }
            });
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mParams.positiveButtonText);
            mPositiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                    mParams.positiveListener.onClick(view);
                    handleInputSubmit();
                }
            });
        }

        // cancelable is passed to the fragment. When it is true, a click on container_layout also
        // dismisses the dialog without submitting anything.
        setCancelable(mParams.cancelable);
        if (mParams.cancelable) {
            mContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Trims the text and stops on an empty result. For example, "  " neither reaches the listener
     * nor hides the keyboard, while " ab " is delivered as "ab".
     */
    private void handleInputSubmit() {
        String inputString = mMessageInputView.getText().toString().trim();
        if (TextUtils.isEmpty(inputString)) return;

        if (null != mOnSubmitListener) {
            mOnSubmitListener.onSubmit(inputString);
        }
        hideSoftKeyboard();
    }

    /**
     * Copies each field into a fresh Params, so later changes made through the same Builder do not
     * affect a dialog that is already built.
     */
    private void attachParams(Params params) {
        mParams = new Params();
        mParams.cancelable = params.cancelable;
        mParams.positiveButtonText = params.positiveButtonText;
        mParams.negativeButtonText = params.negativeButtonText;

        mParams.hint = params.hint;

        mParams.title = params.title;

        mParams.negativeListener = params.negativeListener;
        mParams.positiveListener = params.positiveListener;
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            // Reacts to the IME Done action, or to a key-down event for Enter. Any other action
            // returns false, so the system handles it.
            if ((EditorInfo.IME_ACTION_DONE == actionId)
                    || (keyEvent != null && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode())
                    && (KeyEvent.ACTION_DOWN == keyEvent.getAction()))) {
                String inputString = mMessageInputView.getText().toString().trim();
                // Returning false on empty text leaves the dialog open and lets the editor apply
                // its default handling.
                if (TextUtils.isEmpty(inputString)) return false;
                
                if (inputString.length() > 0) {
                    // Consumes the action after dismissing and submitting, in the same order as
                    // the positive button.
                    dismissAllowingStateLoss();
                    handleInputSubmit();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     * @param context
     * @return true - 成功   false - 失败
     */
    private boolean hideSoftInput(IBinder token, Context context) {
        // Returns false without reaching the InputMethodManager when either argument is null.
        // Otherwise it returns hideSoftInputFromWindow's result, called with no flags.
        if (null == context || null == token)
            return false;

        InputMethodManager method = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return method.hideSoftInputFromWindow(token, 0);
    }

    /**
     * 隐藏软键盘
     *
     * @return true - 成功   false - 失败
     */
    public boolean hideSoftKeyboard() {
        // Uses the input view's window token. A view that is not attached gives a null token, so
        // the call returns false.
        return hideSoftInput(mMessageInputView.getWindowToken(), mMessageInputView.getContext());
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnSubmitListener {
        void onSubmit(String inputString);
    }

    /**
     * Holds the dialog settings. cancelable defaults to true, and every other field defaults to
     * null.
     */
    static class Params {
        private boolean cancelable = true;
        private CharSequence hint;
        private CharSequence title;
        private String positiveButtonText;
        private View.OnClickListener positiveListener;
        private String negativeButtonText;
        private View.OnClickListener negativeListener;
    }

    public static class Builder {

        private Params mParams;

        private Builder(Params p) {
            mParams = p;
        }

        /**
         * Each call starts from a fresh Params, so separate builders never share settings.
         */
        public static Builder get() {
            Params p = new Params();
            return new Builder(p);
        }

        public Builder setTitle(CharSequence title) {
            mParams.title = title;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            mParams.hint = hint;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, View.OnClickListener positiveListener) {
            mParams.positiveButtonText = positiveButtonText;
            mParams.positiveListener = positiveListener;
            return this;
        }
        
        public Builder setNegativeButton(String negativeButtonText, View.OnClickListener negativeListener) {
            mParams.negativeButtonText = negativeButtonText;
            mParams.negativeListener = negativeListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParams.cancelable = cancelable;
            return this;
        }

        /**
         * Each build() creates a new dialog with its own copy of the current settings, so one
         * builder can produce several dialogs.
         */
        public CNInputDialog build() {
            CNInputDialog inputDialog = new CNInputDialog();
            inputDialog.attachParams(mParams);
            return inputDialog;
        }
    }
}
