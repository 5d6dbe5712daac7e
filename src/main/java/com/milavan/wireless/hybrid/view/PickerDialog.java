/*
 * A dialog that treats each touch reaching onTouchEvent as an outside tap: it cancels itself, then
 * notifies an optional OutsideCancelListener.
 */
package com.milavan.wireless.hybrid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

/**
 * 扩展Dialog的功能
 */
public class PickerDialog extends Dialog {

  private OutsideCancelListener mOutsideCancelListener;
  private Dialog mPickerDialog;

  public PickerDialog(Context context) {
    super(context);
  }

  public PickerDialog(Context context, int theme) {
    super(context, theme);
  }

  protected PickerDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  public static interface OutsideCancelListener {
    void outsideCancel();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Dialog.onTouchEvent gets only touches that no view in the window consumed, so taps on the
    // content do not land here. Cancel runs before the listener is told.
    this.cancel();
    if (mOutsideCancelListener != null) {
      mOutsideCancelListener.outsideCancel();
    }
    return super.onTouchEvent(event);

  }

  public void setOutsideCancelListener(OutsideCancelListener outsideCancelListener) {
    this.mOutsideCancelListener = outsideCancelListener;
  }


}
