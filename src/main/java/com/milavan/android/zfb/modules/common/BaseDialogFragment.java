/*
 * Base dialog fragment that reads an optional request code from its arguments during onCreate and
 * forwards dismissal to one optional listener. Both show variants are wrapped so that a failing
 * show is printed instead of thrown. It also offers closeSoftInput, which hides the keyboard
 * starting from the focused view.
 */
package com.milavan.android.zfb.modules.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Argument key for the int request code. parseArguments sets the code only when this key is
     * present, so without it the code stays 0.
     */
    public static final String KEY_REQUEST_CODE = "key_request_code";

    private int requestCode;
    private OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the request code is set before any later lifecycle
        // step reads it. An override of parseArguments that skips super leaves the request code at
        // 0.
        parseArguments();
    }

    /**
     * 解析参数
     */
    protected void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if(bundle.containsKey(KEY_REQUEST_CODE)){
            setRequestCode(bundle.getInt(KEY_REQUEST_CODE));
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Returns the back stack id from the commit. If any exception is thrown, it is printed
            // and -1 is returned instead.
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 已经结束了
            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.JELLY_BEAN &&  manager.isDestroyed()){
                return;
            }
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRequestCode(int requestCode){
        this.requestCode = requestCode;
    }

    public int getRequestCode(){
        return this.requestCode;
    }

    protected void closeSoftInput() {
        if (getContext() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        View view = getView();
        if (view == null) {
            return;
        }

        // Prefers the focused child so that its window token is used; with nothing focused, the
        // root view is used.
        View focusView = view.findFocus();
        if (focusView != null) {
            view = focusView;
        }

        if (view == null || view.getWindowToken() == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface OnDismissListener{
        void onDismiss(DialogInterface dialog);
    }
}
