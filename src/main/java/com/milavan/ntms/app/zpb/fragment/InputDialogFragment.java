/*
 * Shows a centered dialog with an optional title, a message, one numeric input and Yes/No buttons,
 * then reports the choice to a listener along with a request code. Callers build it through
 * newInstance, which packs the text and request code into arguments via genArguments.
 * onCreateDialog reads them back, inflates the layout, applies the text through the setters and
 * schedules the soft keyboard. EditTextNumberWatcher checks the input after every change, allowing
 * at most four characters before an optional dot and one after it. Either button dismisses the
 * dialog and then calls OnConfirmClickListener, passing the typed text on Yes.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.util.StringUtils;

public class InputDialogFragment extends BaseDialogFragment{

    public static final String TAG = "BoxArriveDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";

    private View mContentView;

    private TextView mMessageTextView;
    private TextView mTitleTextView;
    private EditText mInputEt;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewYes;
    private TextView mTextViewNo;

    /**
     * When a limit is exceeded, the character just before the cursor is deleted. That deletion
     * changes the text again, so the watcher runs once more on the shortened value.
     */
    public class EditTextNumberWatcher implements TextWatcher {
        private EditText editText;

        public EditTextNumberWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            judgeNumber(s, editText);
        }

        public void judgeNumber(Editable s, EditText editText) {
            String temp = s.toString();
            int posDot = temp.indexOf(".");
            // Cursor position after the edit, so index - 1 is normally the character just typed.
            int index = editText.getSelectionStart();
            // A dot as the first character clears the whole field.
            if (posDot == 0) {
                s.delete(0, temp.length());
                return;
            }
            // 如果没有小数点
            if (posDot < 0) {
                // Example: with 1234 in the field, typing 5 at the end gives length 5 and cursor
                // 5, so delete(4, 5) removes it and leaves 1234.
                if (temp.length() <= 4) {
                    return;
                } else {
                    s.delete(index - 1, index);
                    return;
                }
            }
            // 存在小数点
            else {
                // A dot past position 4 means more than four characters come before it.
                if (posDot > 4) {
                    s.delete(index - 1, index);
                    return;
                } else {
                    // Counts the characters after the dot. Example: 12.34 gives posDot 2 and 5 - 2
                    // - 1 = 2 decimals, so the last typed character is removed, leaving 12.3 when
                    // typing at the end.
                    if (temp.length() - posDot - 1 > 1) {
                        s.delete(index - 1, index);
                        return;
                    }
                }
            }
            return;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each optional argument is read only when its key is present, so a missing key leaves
        // null text and the layout's defaults.
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        Bundle bundle = getArguments();
        String title = null;
        if(bundle != null && bundle.containsKey(KEY_TITLE)){
            title = bundle.getString(KEY_TITLE);
        }

        String message = null;
        if(bundle != null && bundle.containsKey(KEY_MESSAGE)){
            message = bundle.getString(KEY_MESSAGE);
        }

        String yesName = null;
        if(bundle != null && bundle.containsKey("key_yes_name")){
            yesName = bundle.getString("key_yes_name");
        }

        String noName = null;
        if(bundle != null && bundle.containsKey("key_no_name")){
            noName = bundle.getString("key_no_name");
        }

        // The request code is handed to BaseDialogFragment and echoed back in both listener
        // callbacks.
        if(bundle != null && bundle.containsKey("key_request_code")){
            setRequestCode(bundle.getInt("key_request_code"));
        }

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.input_dialog, null);
        mTitleTextView = (TextView)mContentView.findViewById(R.id.tv_title);
        mMessageTextView = (TextView)mContentView.findViewById(R.id.tv_message);
        mInputEt = (EditText) mContentView.findViewById(R.id.dialog_input_et);
        // The watcher is attached before any typing, so every later edit passes through
        // judgeNumber.
        mInputEt.addTextChangedListener(new EditTextNumberWatcher(mInputEt));

        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewYes = (TextView)mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView)mContentView.findViewById(R.id.tv_no);

        // Both buttons share mOnClickListener, which tells them apart by object identity.
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);

        // The setters only take effect once the views above are found; called before
        // onCreateDialog, they find null views and do nothing.
        setTitle(title);
        setMessage(message);
        setYesTitle(yesName);
        setNoTitle(noName);

        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        // A transparent window background lets the layout's own background show; the width fills
        // the screen and the height wraps the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);// 设置居中显示
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);// 设置动画
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        //显示软键盘
        Handler handler = new Handler();
        // Focus and the keyboard are requested 300 ms later through a Handler on the creating
        // thread, so the request comes after the dialog window has been shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mInputEt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mInputEt, 0);
            }
        }, 300l);
        return dialog;
    }

    public void setYesTitle(String title) {
        if (null != mTextViewYes) {
            // A null or empty label keeps the Yes text from the layout.
            if (!StringUtils.isEmpty(title)) {
                mTextViewYes.setText(title);
            }
        }
    }

    public void setNoTitle(String title) {
        if (null != mTextViewNo) {
            // Without a No label the No button is hidden, leaving only Yes.
            if (StringUtils.isEmpty(title)) {
                mNoButton.setVisibility(View.GONE);
            } else {
                mNoButton.setVisibility(View.VISIBLE);
                mTextViewNo.setText(title);
            }
        }
    }

    public void setTitle(String title){
        // A blank value keeps the layout's existing text rather than clearing it.
        if(mTitleTextView != null && !StringUtils.isBlank(title)){
            mTitleTextView.setText(title);
        }
    }

    public void setMessage(String message){
        if(mMessageTextView != null && !StringUtils.isBlank(message)){
            mMessageTextView.setText(message);
        }
    }

    /**
     * Message-only form: genArguments skips the null button names, so the Yes label comes from the
     * layout and the No button is hidden.
     */
    public static InputDialogFragment newInstance(String message , int requestId){
        String yesName = null;
        String noName = null;
        InputDialogFragment instance = newInstance(message, yesName, noName, requestId);
        return instance;
    }

    public static InputDialogFragment newInstance(String message ,
                                                  String yesName,
                                                  String noName,
                                                  int requestId){
        return newInstance(null, message, yesName, noName, requestId);
    }

    /**
     * Every overload ends here; the arguments are set before the fragment is shown so that
     * onCreateDialog can read them.
     */
    public static InputDialogFragment newInstance(String title,
                                                  String message,
                                                  String yesName,
                                                  String noName,
                                                  int requestId){
        InputDialogFragment instance = new InputDialogFragment();
        instance.setArguments(genArguments(title,
                message,
                yesName,
                noName,
                requestId));
        return instance;
    }

    public static Bundle genArguments(String message ,
                                      String yesName,
                                      String noName,
                                      int requestId){
        return genArguments(null , message , yesName , noName , requestId);
    }

    public static Bundle genArguments(String title,
                                      String message,
                                      String yesName,
                                      String noName,
                                      int requestId){
        Bundle bundle = new Bundle();

        // The title and button names are stored only when non-blank or non-empty. The message and
        // request code are always stored, so KEY_MESSAGE may hold null.
        if(!StringUtils.isBlank(title)){
            bundle.putString(KEY_TITLE, title);
        }

        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt("key_request_code" , requestId);

        if (!StringUtils.isEmpty(yesName)) {
            bundle.putString("key_yes_name", yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            bundle.putString("key_no_name", noName);
        }
        return bundle;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener l){
        mOnConfirmClickListener = l;
    }

    private OnConfirmClickListener mOnConfirmClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses first, then calls the listener; Yes passes the field's current text, which
            // may be empty.
            dismiss();
            if(mOnConfirmClickListener != null){
                if (v == mNoButton) {
                    mOnConfirmClickListener.onClickNo(getRequestCode());
                } else if (v == mYesButton) {
                    mOnConfirmClickListener.onClickYes(getRequestCode() , mInputEt.getText().toString());
                }

            }
        }
    };

    public interface OnConfirmClickListener{
        public void onClickYes(int requestCode, String value);
        public void onClickNo(int requestCode);
    }
}
