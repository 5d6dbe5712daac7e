package com.milavan.wireless.adapter.img;

import android.widget.ImageView;

/**
 * Shows the image at the URL in the view.
 */
public interface IImageAdapter {
    void loadImage(ImageView view, String url);
}
