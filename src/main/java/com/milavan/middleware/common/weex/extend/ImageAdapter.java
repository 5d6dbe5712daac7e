/*
 * Implements the Weex image loader adapter, but setImage has an empty body, so nothing is ever
 * loaded into the given view.
 */
package com.milavan.middleware.common.weex.extend;

import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
    }
}
