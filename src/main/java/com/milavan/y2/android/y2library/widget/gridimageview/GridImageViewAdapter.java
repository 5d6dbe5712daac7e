/*
 * Supplies the item count, the per-item data and the image drawing for GridImageView, with a click
 * handler that does nothing unless overridden.
 */
package com.milavan.y2.android.y2library.widget.gridimageview;

import android.content.Context;
import android.widget.ImageView;

public abstract class GridImageViewAdapter implements OnGridItemClickListener {
    public abstract int getItemCount();

    public abstract Object getItemData(int position);

    public abstract void onDisplayImage(Context context, ImageView view, int position, Object data);

    @Override
    public void onGridItemClick(Context context, ImageView imageView, int position) {}
}
