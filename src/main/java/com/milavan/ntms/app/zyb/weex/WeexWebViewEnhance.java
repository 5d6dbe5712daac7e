/*
 * Wraps an Android WebView for the Weex web component. It implements both Weex's IWebView and
 * IWebViewEnhance, so HTML strings can be loaded as well as URLs. The WebView is created in
 * getView, which must run before any load or navigation call, and destroy releases it.
 * WebViewClient and WebChromeClient callbacks feed the page and error listeners set by the owning
 * component. They also swap a centered progress bar with the page while it loads.
 */
package com.milavan.ntms.app.zyb.weex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;

public class WeexWebViewEnhance implements IWebViewEnhance, IWebView {
    private WebView mWebView;
    private Context mContext;
    private ProgressBar mProgressBar;
    /**
     * Defaults to true. While false, showProgressBar leaves the bar's visibility as it is.
     */
    private boolean mShowLoading = true;
    private OnPageListener mOnPageListener;
    private OnErrorListener mOnErrorListener;

    public WeexWebViewEnhance(Context context){
        this.mContext = context;
    }

    /**
     * The null check makes a second destroy, or one before getView, do nothing. Any other call
     * after destroy would hit a null WebView.
     */
    @Override
    public void destroy() {
        if (getWebView() != null){
            getWebView().removeAllViews();
            getWebView().destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    public void loadData(@NonNull String data) {
        // The content is passed as-is with "UTF-8" as its encoding, so non-ASCII HTML is read
        // as UTF-8.
        getWebView().loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    @Override
    public void loadDataWithBaseURL(String data) {

    }

    @Override
    public void postMessage(Object message) {

    }

    @Override
    public void reload() {
        getWebView().reload();
    }

    @Override
    public void goBack() {
        getWebView().goBack();
    }

    @Override
    public void goForward() {
        getWebView().goForward();
    }

    @Override
    public void setShowLoading(boolean show) {
        mShowLoading = show;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    @Override
    public void setOnMessageListener(OnMessageListener onMessageListener) {

    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        this.mOnPageListener = listener;
    }

    /**
     * Builds a fresh view tree on each call and replaces mWebView. The tree is a white FrameLayout
     * holding a full-size WebView, with a progress bar added on top. The bar is hidden here only
     * if mShowLoading is still true at this point.
     */
    @Override
    public View getView() {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundColor(Color.WHITE);

        mWebView = new WebView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.gravity = Gravity.CENTER;
        mWebView.setLayoutParams(layoutParams);
        frameLayout.addView(mWebView);

        initWebView(mWebView);

        mProgressBar = new ProgressBar(mContext);
        showProgressBar(false);

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        mProgressBar.setLayoutParams(progressParams);
        // The gravity goes on the same params object already given to the bar, and it is applied
        // because the bar is added to the frame after this.
        progressParams.gravity = Gravity.CENTER;
        frameLayout.addView(mProgressBar);

        return frameLayout;
    }

    /**
     * Does nothing when loading display is off, so the bar keeps whichever visibility it last had.
     */
    private void showProgressBar(boolean show) {
        if (mShowLoading){
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * INVISIBLE, rather than GONE, keeps the WebView's layout space while a page loads.
     */
    private void showWebView(boolean show) {
        mWebView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private WebView getWebView(){
        return mWebView;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                WXLogUtils.v("tag", "onPageOverride " + url);
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // 开始加载网页时要做的工作
                WXLogUtils.v("tag", "onPageStarted " + url);
                if(mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            ;

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载完毕后要做的工作
                WXLogUtils.v("tag", "onPageFinished " + url);
                if(mOnPageListener != null) {
                    mOnPageListener.onPageFinish(url,view.canGoBack(),view.canGoForward());
                }
            }

            ;

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(mOnErrorListener != null){
                    mOnErrorListener.onError("error", "page error");
                }
            }

            ;

            @SuppressLint("NewApi")
            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(mOnErrorListener != null){
                    mOnErrorListener.onError("error", "http error");
                }
            }

            ;

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The super call keeps WebViewClient's default handling, which cancels the load on
                // an SSL error.
                super.onReceivedSslError(view, handler, error);
                if(mOnErrorListener != null){
                    mOnErrorListener.onError("error", "ssl error");
                }
            }

            ;
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Any progress below 100 hides the page and shows the bar, and at 100 they swap,
                // so partly loaded pages stay hidden. For example, 40 gives an invisible page and
                // a visible bar; 100 gives a visible page and a gone bar.
                if (progress == 100) {
                    showWebView(true);
                    showProgressBar(false);
                } else {
                    showWebView(false);
                    showProgressBar(true);
                }
                WXLogUtils.v("tag", "onPageProgressChanged " + progress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(mOnPageListener != null){
                    // Reports view.getTitle() rather than the callback's title argument.
                    mOnPageListener.onReceivedTitle(view.getTitle());
                }
            }
        });
    }

}
