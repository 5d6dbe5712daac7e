package com.milavan.wireless.hybrid.service;

import android.content.Context;

import android.taobao.windvane.webview.IWVWebView;

import com.milavan.wireless.hybrid.model.HybridUIRightBarModel;
import com.milavan.wireless.hybrid.model.HybridUITitleModel;

/** Sets a container's title bar for a page; true when it was handled. */
public interface HybridUIService {

    boolean setTiTle(Context context, HybridUITitleModel titleModel);

    boolean setRightBarItem(Context context, IWVWebView webView, HybridUIRightBarModel rightBarModel);
}
