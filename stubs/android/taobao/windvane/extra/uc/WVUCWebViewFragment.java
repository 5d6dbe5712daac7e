// Stands in for WindVane's UC web view fragment: shows a UC WebView that loads the "url"
// argument; the UC client's callbacks are passed on from the web view.
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.uc.webview.export.WebView;

public class WVUCWebViewFragment extends Fragment {

    private WVUCWebViewClient mWebViewClient;
    private WVUCWebChromeClient mChromeClient;
    private WebView mWebView;

    public WVUCWebViewFragment() {
    }

    public WVUCWebViewFragment(Activity activity) {
    }

    public void setWebViewClient(WVUCWebViewClient client) {
        mWebViewClient = client;
    }

    public void setWebchormeClient(WVUCWebChromeClient client) {
        mChromeClient = client;
        if (mWebView != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (mWebViewClient != null) {
                    mWebViewClient.onPageStarted(mWebView, url, favicon);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (mWebViewClient != null) {
                    mWebViewClient.onPageFinished(mWebView, url);
                }
            }
        });
        if (mChromeClient != null) {
            mWebView.setWebChromeClient(mChromeClient);
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
