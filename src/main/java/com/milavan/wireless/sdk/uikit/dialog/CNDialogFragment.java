/*
 * Builds a yes/no confirmation dialog whose content comes from an arguments Bundle, with an
 * optional edit field. newInstance packs the title, message, button labels, request code and edit
 * settings through genArguments. onCreateDialog reads them back, inflates the layout, binds the
 * views and applies each value through the public setters. Both buttons share one click handler,
 * which asks the OnConfirmClickListener with the current request code and dismisses unless the
 * listener returns true. Each setter does nothing until onCreateDialog has bound its view.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;
import com.milavan.wireless.sdk.uikit.util.StringUtils;

public class CNDialogFragment extends BaseDialogFragment {
   /**
    * genArguments writes under these keys and onCreateDialog reads them back, so the two must stay
    * in step.
    */
   private static final String KEY_MESSAGE = "key_message";
   private static final String KEY_TITLE = "key_title";
   private static final String KEY_REQUEST_CODE = "key_request_code";
   private static final String KEY_NO_NAME = "key_no_name";
   private static final String KEY_YES_NAME = "key_yes_name";
   private static final String KEY_EDIT_NEED = "key_edit_need";
   private static final String KEY_EDIT_HINT = "key_edit_hint";
   private static final String KEY_EDIT_TEXT = "key_edit_text";
   public static final String TAG = "CNDialogFragment";

   private TextView mTextViewYes;
   private TextView mTextViewNo;
   private View mYesButton;
   private View mNoButton;
   private TextView mTitleTextView;
   private TextView mMessageTextView;
   private EditText mTextEdit;
   private View mContentView;

   /**
    * Passed to both OnConfirmClickListener callbacks; onCreateDialog reloads it from the arguments
    * each time the dialog is created.
    */
   private int requestCode;

   private OnConfirmClickListener mOnConfirmClickListener;

   /**
    * Shared by both buttons and tells them apart by view identity. A listener that returns true
    * keeps the dialog open; for example, onClickYes returning true gives shouldDismiss false, so
    * the dialog stays up. With no listener set, either button simply dismisses.
    */
   private View.OnClickListener mOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         boolean shouldDismiss = true;
         if (mOnConfirmClickListener != null) {
            boolean intercepted;
            if (v == mNoButton) {
               intercepted = mOnConfirmClickListener.onClickNo(getRequestCode());
               shouldDismiss = !intercepted;
            } else if (v == mYesButton) {
               intercepted = mOnConfirmClickListener.onClickYes(getRequestCode());
               shouldDismiss = !intercepted;
            }
         }

         if (shouldDismiss) {
            CNDialogFragment.this.dismiss();
         }
      }
   };


   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

      Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

      Bundle bundle = getArguments();
      // Each value is read only when its key exists, otherwise it falls back to null or false.
      // Bundles from genArguments hold every key, so stored nulls pass straight through.
      String title = bundle != null && bundle.containsKey(KEY_TITLE) ? getArguments().getString(KEY_TITLE) : null;
      String message = bundle != null && bundle.containsKey(KEY_MESSAGE) ? getArguments().getString(KEY_MESSAGE) : null;
      String yesName = bundle != null && bundle.containsKey(KEY_YES_NAME) ? getArguments().getString(KEY_YES_NAME) : null;
      String noName = bundle != null && bundle.containsKey(KEY_NO_NAME) ? getArguments().getString(KEY_NO_NAME) : null;
      boolean editNeed = bundle != null && bundle.containsKey(KEY_EDIT_NEED) ? getArguments().getBoolean(KEY_EDIT_NEED) : false;
      String editHint = bundle != null && bundle.containsKey(KEY_EDIT_HINT) ? getArguments().getString(KEY_EDIT_HINT) : null;
      String editText = bundle != null && bundle.containsKey(KEY_EDIT_TEXT) ? getArguments().getString(KEY_EDIT_TEXT) : null;

      // Runs before any button can be tapped, so the handler always reports the code from the
      // arguments.
      if (bundle != null && bundle.containsKey(KEY_REQUEST_CODE)) {
         setRequestCode(getArguments().getInt(KEY_REQUEST_CODE));
      }

      mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cn_dialog, null);
      mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
      mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
      mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
      mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
      mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
      mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);
      mTextEdit = (EditText) mContentView.findViewById(R.id.tv_edit);


      mNoButton.setOnClickListener(mOnClickListener);
      mYesButton.setOnClickListener(mOnClickListener);

      // The setters return early while their view fields are null, so they must run after the
      // lookups above.
      setTitle(title);
      setMessage(message);
      setYesTitle(yesName);
      setNoTitle(noName);
      setEditText(editNeed, editHint, editText);

      // Window features must be requested before setContentView adds content.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(mContentView);

      // The transparent background lets the layout draw its own shape. The window is full width
      // with wrapped height and centred on screen.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setGravity(Gravity.CENTER);
      dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
      // Taps outside the dialog do not close it.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   /**
    * A null or empty label, as judged by StringUtils.isEmpty, keeps the layout's default text.
    * Before onCreateDialog the view is null, so calling this on a new instance has no effect; pass
    * labels through newInstance instead.
    */
   public void setYesTitle(String yesTitle) {
      if (mTextViewYes == null || StringUtils.isEmpty(yesTitle)) {
         return;
      }

      mTextViewYes.setText(yesTitle);
   }

   public void setNoTitle(String noTitle) {
      if (mTextViewNo == null || StringUtils.isEmpty(noTitle)) {
         return;
      }

      mTextViewNo.setText(noTitle);
   }

   /**
    * A false flag hides the field, but the hint and text are still applied. A null editText clears
    * any text already there.
    */
   public void setEditText(boolean need, String hint, String editText) {
      if (mTextEdit == null) {
         return;
      }
      mTextEdit.setVisibility(need ? View.VISIBLE : View.GONE);
      mTextEdit.setHint(hint);
      mTextEdit.setText(editText);
   }

   /**
    * Uses isBlank: a blank title hides the view but is still set as its text.
    */
   public void setTitle(String title) {
      if (mTitleTextView == null) {
         return;
      }

      mTitleTextView.setVisibility(!StringUtils.isBlank(title) ? View.VISIBLE : View.GONE);
      mTitleTextView.setText(title);
   }

   /**
    * Unlike setTitle, a blank message never hides the view; it only leaves the layout's own text
    * in place.
    */
   public void setMessage(String message) {
      if (mMessageTextView == null || StringUtils.isBlank(message)) {
         return;
      }

      mMessageTextView.setText(message);
   }

   @Override
   public void setRequestCode(int code) {
      this.requestCode = code;
   }

   @Override
   public int getRequestCode() {
      return requestCode;
   }

   /**
    * The overloads chain down to the eight-argument form with null defaults. For example,
    * newInstance("Delete?", 3) gives no title, the default button labels, no edit field and
    * request code 3.
    */
   public static CNDialogFragment newInstance(String message, int requestCode) {
      return newInstance(message, null, null, requestCode);
   }

   public static CNDialogFragment newInstance(String message, String yesName, String noName, int requestCode) {
      return newInstance(null, message, yesName, noName, requestCode);
   }

   public static CNDialogFragment newInstance(String title, String message, String yesName, String noName, int requestCode) {
      return newInstance(title, message, yesName, noName, requestCode, false, null, null);
   }

   public static CNDialogFragment newInstance(String title, String message, String yesName, String noName, int requestCode,
                                              boolean editNeed, String editHint, String editText) {
      CNDialogFragment fragment = new CNDialogFragment();
      Bundle args = genArguments(title, message, yesName, noName, requestCode, editNeed, editHint, editText);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Returns the same kind of Bundle that newInstance attaches, so it can be passed straight to
    * setArguments.
    */
   public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
      return genArguments(null, message, yesName, noName, requestCode);
   }

   public static Bundle genArguments(String title, String message, String yesName, String noName, int requestCode) {
      return genArguments(title, message, yesName, noName, requestCode, false, null, null);
   }

   public static Bundle genArguments(String title, String message, String yesName, String noName, int requestCode, boolean editNeed,
                                     String editHint, String editText) {
      // Every key is written even when its value is null, so containsKey is true for all of them
      // in onCreateDialog.
      Bundle args = new Bundle();
      args.putString(KEY_TITLE, title);
      args.putString(KEY_MESSAGE, message);
      args.putInt(KEY_REQUEST_CODE, requestCode);
      args.putString(KEY_YES_NAME, yesName);
      args.putString(KEY_NO_NAME, noName);
      args.putBoolean(KEY_EDIT_NEED, editNeed);
      args.putString(KEY_EDIT_HINT, editHint);
      args.putString(KEY_EDIT_TEXT, editText);
      return args;
   }

   /**
    * Each showSelf variant adds the dialog under TAG and silently skips a null host.
    */
   public void showSelf(FragmentActivity activity) {
      if (activity != null) {
         show(activity.getSupportFragmentManager(), TAG);
      }
   }

   public void showSelf(Fragment fragment) {
      if (fragment != null) {
         show(fragment.getFragmentManager(), TAG);
      }
   }

   public void showSelf(FragmentManager fragmentManager) {
      if (fragmentManager != null) {
         show(fragmentManager, TAG);
      }
   }

   public void hideSelf() {
      dismiss();
   }

   /**
    * Returns the current text even when the field is hidden, and null before the dialog has been
    * created. Read it inside onClickYes, before the dialog is dismissed.
    */
   public String getEditText() {
      if (mTextEdit != null) {
         return mTextEdit.getText().toString();
      }

      return null;
   }

   public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
      mOnConfirmClickListener = onConfirmClickListener;
   }

   /**
    * Return true from either method to keep the dialog open, or false to let the handler dismiss
    * it.
    */
   public interface OnConfirmClickListener {
      boolean onClickYes(int requestCode);
      boolean onClickNo(int requestCode);
   }
}
