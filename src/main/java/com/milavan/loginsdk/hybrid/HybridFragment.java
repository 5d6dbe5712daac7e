/*
 * Hosts one WVWebView that loads the URL passed in through newInstance's arguments. The web view
 * is built lazily by setupWebView during onCreateView, with JavaScript on, and receives whichever
 * web and chrome clients were set beforehand; clients set afterwards are applied straight to the
 * existing view. Pause and resume are forwarded to the view, and onDestroyView detaches, blanks
 * and destroys it, then clears the field so a later setupWebView builds a new one.
 */
package com.milavan.loginsdk.hybrid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.milavan.loginsdk.support.CNLog;

/**
 * Hybrid Fragment，承载 WVWebView
 */
public class HybridFragment extends Fragment {

    public static final String ARG_URL = "webview_url";

    /**
     * Read from the arguments in onCreate; null when no arguments were set.
     */
    private String mUrl;
    private WVWebView mWebView = null;
    /**
     * The clients are held here so they can be set before the view exists and applied when
     * setupWebView creates it.
     */
    private WVWebViewClient mWebclient = null;
    private WVWebChromeClient mChromeClient = null;



    public HybridFragment() {
    }


    /**
     * Puts the URL in the arguments bundle instead of a field, so onCreate can read it back,
     * including after the framework recreates the fragment.
     */
    public static HybridFragment newInstance(String url){
        HybridFragment fragment = new HybridFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setupWebView();
        // A missing URL still returns the empty web view rather than null, so the container always
        // receives a view.
        if (mUrl != null && mWebView != null){
            mWebView.loadUrl(mUrl);
        }else{
            CNLog.i("CNLoginSDK", "url is null");
        }
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView setupWebView() {

        // The null check means repeated calls return the same view; only after onDestroyView
        // clears the field does a call build a new one.
        if (null == mWebView) {
            mWebView = new WVWebView(getActivity());
            WebSettings setting = mWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            // Cached content is used only while it is still valid; otherwise the network is used.
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Lets page scripts open windows without a user gesture.
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setLoadWithOverviewMode(true);

            // Applies clients stored before the view existed; both setters ignore null, so a
            // client that was never set leaves the view's default in place.
            setWebViewClient(mWebclient);
            setWebChormeClient(mChromeClient);


            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
        }
        return mWebView;
    }

    /**
     * Null is ignored so an earlier client is never cleared; if the view already exists the new
     * client takes effect at once, otherwise setupWebView applies it.
     */
    public void setWebViewClient(WVWebViewClient webclient){
        if (webclient != null){
            this.mWebclient = webclient;
            if (mWebView != null){
                mWebView.setWebViewClient(mWebclient);
            }
        }
    }

    public void setWebChormeClient(WVWebChromeClient chormeClient){
        if (chormeClient != null){
            this.mChromeClient = chormeClient;
            if (mWebView != null){
                mWebView.setWebChromeClient(mChromeClient);
            }
        }
    }

    /**
     * Returns true when the page history had an entry and the view went back; false tells the
     * caller to handle the back press itself.
     */
    public boolean onBackPressed() {

        if (setupWebView() != null && setupWebView().canGoBack()) {
            setupWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

        if (mWebView != null){
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {


        if (mWebView != null){
            mWebView.onPause();
        }

        super.onPause();
    }






    @Override
    public void onDestroyView() {

        // The view is hidden and taken out of its parent before about:blank is loaded and
        // destroy() is called, so it is detached when destroyed; nulling the field keeps later
        // lifecycle calls from touching the destroyed view.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();

            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }

            mWebView.loadUrl("about:blank");
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

       super.onDestroy();
    }
}
