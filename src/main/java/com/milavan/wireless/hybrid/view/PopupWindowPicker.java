/*
 * Wraps a PickerView in a translucent PickerDialog that sits at the bottom of the window at full
 * width, dims what is behind it and cancels on outside touches. The constructor builds the dialog
 * once. showDialog shows it only for a model with at least one component, and setPickerModel
 * rebuilds the picker's contents in place.
 */
package com.milavan.wireless.hybrid.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.milavan.wireless.hybrid.R;
import com.milavan.wireless.hybrid.listener.IPickerListener;
import com.milavan.wireless.hybrid.view.model.PickerModel;

/**
 * Description: 底部弹出的选择器，基于PickerDialog封装
 */

public class PopupWindowPicker {

  // PickerView 选择器内容
  private PickerView pickerView;
  private PopupWindow mPopupWindow;
  private PickerDialog mPickerDialog;
  private Activity mContext;
  private ViewGroup parentView;
  private PickerModel pickerModel;

  private IPickerListener pickerListener;

  private String key = "";

  public PopupWindowPicker(Activity mContext, PickerModel model,
                           IPickerListener listener,
                           PickerDialog.OutsideCancelListener outsideCancelListener) {
    this.mContext = mContext;
    this.pickerModel = model;
    this.pickerListener = listener;

    // The translucent no-title theme leaves the window shape to the attributes, gravity and dim
    // flag set below.
    mPickerDialog =
        new PickerDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    pickerView = new PickerView(mContext);
    pickerView.setListener(listener);
    pickerView.setData(model);

    // The attributes are read, edited and written back with setAttributes, so full width, wrap
    // height and a 0.5 dim apply along with FLAG_DIM_BEHIND.
    WindowManager.LayoutParams p = mPickerDialog.getWindow().getAttributes();
    p.dimAmount = 0.5f;
    p.x = 0;
    p.y = 0;
    p.width = WindowManager.LayoutParams.MATCH_PARENT;
    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mPickerDialog.getWindow().setWindowAnimations(R.style.cn_wx_anim_translate_bottom);
    mPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
    mPickerDialog.getWindow().setAttributes(p);
    mPickerDialog.getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    mPickerDialog.setContentView(pickerView);
    mPickerDialog.setCancelable(true);
    mPickerDialog.setCanceledOnTouchOutside(true);

    mPickerDialog.setOutsideCancelListener(outsideCancelListener);

  }

  public void showDialog() {
    // A null model, or a numberOfComponent of 0 or less, leaves the dialog hidden.
    if (pickerModel != null && pickerModel.numberOfComponent > 0) {
      mPickerDialog.show();
    }
  }

  public void dismissDialog() {
    if (mPickerDialog != null && mPickerDialog.isShowing()) {
      mPickerDialog.dismiss();
    }
  }

  public void setPickerModel(PickerModel pickModel) {
    this.pickerModel = pickModel;
    // Re-runs setData, which re-inflates the picker layout inside the same dialog.
    pickerView.setData(this.pickerModel);

  }
}
