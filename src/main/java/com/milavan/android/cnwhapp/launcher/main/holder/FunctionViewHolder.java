/*
 * Row holder for a function entry: onInitVariables looks up the image, name and number views plus
 * the right and bottom slipter views from the item layout, and the getters return them.
 */
package com.milavan.android.cnwhapp.launcher.main.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameViewHolder;

public class FunctionViewHolder extends FrameViewHolder{

  private ImageView imageView;
  private TextView nameView;
  private TextView numberView;
  private View rightSlipterView;
  private View bottomSlipterView;

  public FunctionViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void onInitVariables() {
    imageView = (ImageView) getItemView().findViewById(R.id.item_main_img);
    nameView = (TextView) getItemView().findViewById(R.id.item_main_name);
    // The number view and both slipter views use the item_work ids, so an item layout without them
    // leaves those getters returning null.
    numberView = (TextView) getItemView().findViewById(R.id.item_work_main_number);
    rightSlipterView = getItemView().findViewById(R.id.item_work_permission_right_slipter);
    bottomSlipterView = getItemView().findViewById(R.id.item_work_permission_bottom_slipter);
  }

  public ImageView getImageView() {
    return imageView;
  }

  public TextView getNameView() {
    return nameView;
  }

  public TextView getNumberView() {
    return numberView;
  }

  public View getRightSlipterView() {
    return rightSlipterView;
  }

  public View getBottomSlipterView() {
    return bottomSlipterView;
  }
}
