/*
 * Receives a grid cell's click with its ImageView and index.
 */
package com.milavan.y2.android.y2library.widget.gridimageview;

import android.content.Context;
import android.widget.ImageView;

public interface OnGridItemClickListener {
    void onGridItemClick(Context context, ImageView imageView, int position);
}
