/*
 * Edit dialog for a receiver's name and phone, centered on screen with the keyboard raised on the
 * name field. newInstance stores the original name and phone in the arguments, and onCreateDialog
 * reads them into fields that serve as fallbacks when an input is left blank. onResume posts a
 * delayed request to show the keyboard, and closeSoftInput hides it again using whichever view
 * holds focus. One listener routes both buttons to the OnChoiceClicklistener: cancel reports and
 * dismisses, while OK reports the merged name and phone.
 */
package com.milavan.ntms.app.zyb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

/**
 * 修改收件人信息弹窗
 */
public class CenterUpdateReceiverDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CenterUpdateReceiverDialogFragment";
    /**
     * Set from the arguments or the setters, and returned by OK in place of any input field left
     * empty.
     */
    private String orginName;
    private String orginPhone;

    private EditText nameView;
    private EditText phoneView;
    private View btnCancel;
    private View btnOk;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_receiver, null);
        dialog.setContentView(contentView);

        final Bundle args = getArguments();
        if (args != null) {
            this.orginName = args.getString("orgin_name");
            this.orginPhone = args.getString("orgin_phone");
        }

        nameView = (EditText) contentView.findViewById(R.id.fragment_et_update_reveiver_name);
        // Focus goes to the name field so that the delayed keyboard request in onResume targets
        // it.
        nameView.setFocusable(true);
        nameView.setFocusableInTouchMode(true);
        nameView.requestFocus();
        phoneView = (EditText) contentView.findViewById(R.id.fratment_et_update_reveiver_phone);
        btnCancel = contentView.findViewById(R.id.choice_cancel);
        btnOk = contentView.findViewById(R.id.choice_ok);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Combining both center flags places this dialog in the middle of the screen, unlike the
        // bottom-anchored dialogs.
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        /** 设置窗口弹出动画 */
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        btnOk.setOnClickListener(onViewClickListener);
        btnCancel.setOnClickListener(onViewClickListener);

        return dialog;
    }


    public static CenterUpdateReceiverDialogFragment newInstance(String orginName,String orginPhone) {
        CenterUpdateReceiverDialogFragment fragment = new CenterUpdateReceiverDialogFragment();
        Bundle args = new Bundle();
        args.putString("orgin_name",orginName);
        args.putString("orgin_phone",orginPhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 让软键盘自动弹出来 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nameView != null) {
                    SoftKeyboardUtils.showSoftInput(getActivity(), nameView);
                }
            }
        }, 200);
    }

    /**
     * Updates the visible field only once the dialog has been built. Before that it only stores
     * the value, and onCreateDialog then overwrites it with the argument value whenever arguments
     * exist.
     */
    public void setOrginName(String orginName) {
        if(nameView!=null){
            nameView.setText(orginName);
        }
        this.orginName = orginName;
    }

    /**
     * Follows the same rule as setOrginName, applied to the phone field.
     */
    public void setOrginPhone(String orginPhone) {
        if(phoneView!=null){
            phoneView.setText(orginPhone);
        }
        this.orginPhone = orginPhone;
    }

    public interface OnChoiceClicklistener{
        public void onClickOk(String newName,String newPhone);
        public void onClickCancel();
    }

    /**
     * 关闭软键盘
     */
    @Override
    protected void closeSoftInput() {
        if (getContext() == null) {
            return;
        }
        // Uses the fragment's view for the window token but prefers its focused child when there
        // is one; with no context or no view the method returns without hiding anything.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getView();
            if (view == null) {
                return;
            }
            View focusView = view.findFocus();
            if (focusView != null) {
                view = focusView;
            }
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private OnChoiceClicklistener onChoiceClicklistener;

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a registered listener neither button does anything, and the dialog stays
            // open.
            if (getOnChoiceClicklistener() == null) {
                return;
            }
            if (v == btnCancel) {
                getOnChoiceClicklistener().onClickCancel();
                dismiss();
            }
            // Each input falls back to its original only when empty; for example, a blank name
            // with the phone typed as 138 gives onClickOk(orginName, "138"). In this listener only
            // the cancel branch dismisses.
            if (v == btnOk) {
                String name = orginName;
                String phone = orginPhone;

                if(!TextUtils.isEmpty(nameView.getText().toString())){
                    name = nameView.getText().toString();
                }
                if(!TextUtils.isEmpty(phoneView.getText().toString())){
                    phone = phoneView.getText().toString();
                }
                getOnChoiceClicklistener().onClickOk(name,phone);
            }
        }
    };

    public void setOnChoiceClicklistener(OnChoiceClicklistener onChoiceClicklistener) {
        this.onChoiceClicklistener = onChoiceClicklistener;
    }

    public OnChoiceClicklistener getOnChoiceClicklistener() {
        return onChoiceClicklistener;
    }
}
