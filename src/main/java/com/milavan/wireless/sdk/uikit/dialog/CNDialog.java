/*
 * Shows a dialog with a title, a message and two buttons as a framework DialogFragment, configured
 * through a fluent Builder. Builder.build creates the dialog and hands it a copy of the collected
 * Params. onCreateView then inflates the layout, binds the views and calls initData, which shows,
 * hides and wires each part from that copy. Every button tap dismisses the dialog before it runs
 * the caller's click listener. onDismiss passes the close on to an optional OnDismissListener.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

public class CNDialog extends DialogFragment {

  private TextView mTitleView;

  private TextView mMessageView;

  private TextView mPositiveView;

  private TextView mNegativeView;

  private View mContainerView;

  private View mRootView;

  /**
   * Set only by attachParams from Builder.build; a dialog made with the bare constructor keeps it
   * null, so initData returns at once and the layout shows as inflated.
   */
  private Params mParams;

  private OnDismissListener mOnDismissListener;

  public CNDialog() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called in onCreate so the style is in place before the framework creates the dialog window.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CNDialog);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null root, so the layout's root layout parameters are not resolved against
    // the container.
    mRootView = inflater.inflate(R.layout.dialog_1, null, false);
    mContainerView = mRootView.findViewById(R.id.container_layout);
    mTitleView = (TextView)mRootView.findViewById(R.id.title);
    mMessageView = (TextView)mRootView.findViewById(R.id.message);
    // The positive field is bound to left_btn and the negative field to right_btn; initData
    // configures the buttons through these fields.
    mPositiveView = (TextView)mRootView.findViewById(R.id.left_btn);
    mNegativeView = (TextView)mRootView.findViewById(R.id.right_btn);

    initListener();
    // initData reads the views found above, so it must run after the lookups.
    initData();

    return mRootView;
  }

  private void initListener() {

  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (mOnDismissListener != null) {
      mOnDismissListener.onDismiss();
    }
  }

  public CNDialog setOnDismissListener(OnDismissListener listener) {
    this.mOnDismissListener = listener;
    return this;
  }

  /**
   * A null activity or a null manager is skipped. Any exception from show is printed and
   * swallowed, so the caller gets no sign that the dialog did not appear. The fragment is added
   * under the tag task_dialog.
   */
  public void show(Activity activity) {
    if (activity != null) {
      FragmentManager fm = activity.getFragmentManager();
      if (fm != null) {
        try {
          show(fm, "task_dialog");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void initData() {
    // Null params leave every view exactly as inflated.
    if (mParams == null) {
      return;
    }
    // Only null hides a part; an empty string keeps the view visible with no text.
    if (mParams.title == null) {
      mTitleView.setVisibility(View.GONE);
    } else {
      mTitleView.setVisibility(View.VISIBLE);
      mTitleView.setText(mParams.title);
    }

    if (mParams.message == null) {
      mMessageView.setVisibility(View.GONE);
    } else {
      mMessageView.setVisibility(View.VISIBLE);
      mMessageView.setText(mParams.message);
    }

    if (mParams.negativeButtonText == null) {
      mNegativeView.setVisibility(View.GONE);
    } else {
      mNegativeView.setVisibility(View.VISIBLE);
      mNegativeView.setText(mParams.negativeButtonText);
      mNegativeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dismisses first and then runs the caller's listener with the tapped view, so the
          // listener runs while the dialog is already closing.
          CNDialog.this.dismissAllowingStateLoss();
          if (mParams.negativeListener != null) {
            mParams.negativeListener.onClick(v);
          }
        }
      });
    }

    // With no positive text the button still shows, keeps the layout's own label and only
    // dismisses.
    if (mParams.positiveButtonText == null) {
      mPositiveView.setVisibility(View.VISIBLE);
      mPositiveView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CNDialog.this.dismissAllowingStateLoss();
        }
      });
    } else {
      mPositiveView.setVisibility(View.VISIBLE);
      mPositiveView.setText(mParams.positiveButtonText);
      mPositiveView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CNDialog.this.dismissAllowingStateLoss();
          if (mParams.positiveListener != null) {
            mParams.positiveListener.onClick(v);
          }
        }
      });
    }

    // setCancelable decides whether back and outside taps cancel the dialog; when it is true, a
    // tap on container_layout also dismisses. Params.cancelable defaults to true, so a builder
    // that never calls setCancelable gets both behaviours.
    setCancelable(mParams.cancelable);
    if (mParams.cancelable) {
      mContainerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CNDialog.this.dismissAllowingStateLoss();
        }
      });
    }
  }

  private void attachParams(Params params) {
    // Copies each field into a new Params, so Builder setters called after build do not change
    // this dialog; the listener objects themselves are shared by reference.
    mParams = new Params();

    mParams.cancelable = params.cancelable;
    mParams.positiveButtonText = params.positiveButtonText;
    mParams.negativeButtonText = params.negativeButtonText;
    mParams.message = params.message;
    mParams.title = params.title;
    mParams.negativeListener = params.negativeListener;
    mParams.positiveListener = params.positiveListener;
  }

  /**
   * Called from onDismiss after the framework has handled the dismissal.
   */
  public interface OnDismissListener {
    void onDismiss();
  }

  public static class Builder {

    private Params mParams;

    private Builder (Params params) {
      this.mParams = params;
    }

    /**
     * Each Builder starts from fresh Params: cancelable is true and every text and listener is
     * null until set.
     */
    public static Builder get() {
      return new Builder(new Params());
    }

    public Builder setTitle(CharSequence title) {
      this.mParams.title = title;
      return this;
    }

    public Builder setMessage(CharSequence message) {
      this.mParams.message = message;
      return this;
    }

    public Builder setPositiveButton(String text, View.OnClickListener listener) {
      this.mParams.positiveButtonText = text;
      this.mParams.positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(String text, View.OnClickListener listener) {
      this.mParams.negativeButtonText = text;
      this.mParams.negativeListener = listener;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      mParams.cancelable = cancelable;
      return this;
    }

    public CNDialog build() {
      CNDialog dialog = new CNDialog();
      dialog.attachParams(mParams);
      return dialog;
    }
  }

  static class Params {
    private CharSequence title;

    private CharSequence message;

    private String positiveButtonText;

    private String negativeButtonText;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    private boolean cancelable = true;
  }
}
