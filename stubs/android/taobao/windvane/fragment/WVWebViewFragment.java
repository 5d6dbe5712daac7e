// Stands in for WindVane's web view fragment: shows a WVWebView that loads the "url" argument,
// with the clients set on it.
package android.taobao.windvane.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WVWebViewFragment extends Fragment {

    private WVWebViewClient mWebViewClient;
    private WVWebChromeClient mChromeClient;
    private WVWebView mWebView;

    public WVWebViewFragment() {
    }

    public WVWebViewFragment(Activity activity) {
    }

    public void setWebViewClient(WVWebViewClient client) {
        mWebViewClient = client;
        if (mWebView != null) {
            mWebView.setWebViewClient(client);
        }
    }

    public void setWebchormeClient(WVWebChromeClient client) {
        mChromeClient = client;
        if (mWebView != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WVWebView(getActivity());
        if (mWebViewClient != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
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
