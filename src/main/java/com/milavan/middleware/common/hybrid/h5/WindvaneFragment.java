/*
 * Shows one H5 page in a WindVane web view under a title bar with back, title and right item.
 * launch stores the URL and title as arguments. findView builds the views, and initView reads the
 * arguments, wires back and the title, enables JavaScript and loads the URL. Between onResume and
 * onPause the fragment sits in NavPlugin's static callback slot, so page bridge calls reach only
 * the page in front. onDestroyView destroys the web view.
 */
package com.milavan.middleware.common.hybrid.h5;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.hybrid.h5.plugin.NavPlugin;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.middleware.common.windvane.ZpbWebViewClient;

/**
 * Shows an H5 page in a WindVane web view under a title bar (back, title, right item). While it is
 * in front it answers the page's navigation bridge calls (close, right item, title bar).
 */
public class WindvaneFragment extends MFragment implements CNWebBusinessCallback {

    static final String KEY_URL = "url";
    static final String KEY_TITLE = "title";

    private WVWebView mWebView;
    private View mTitleBar;
    private TextView mTitleView;
    private TextView mRightView;

    public static WindvaneFragment launch(String url, String title) {
        WindvaneFragment fragment = new WindvaneFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.middleware_windvane_fragment, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mTitleBar = view.findViewById(R.id.windvane_title_bar);
        mTitleView = (TextView) view.findViewById(R.id.windvane_title);
        mRightView = (TextView) view.findViewById(R.id.windvane_right);
        ViewGroup webContainer = (ViewGroup) view.findViewById(R.id.windvane_web_container);
        // The web view is created in code, not inflated, and fills its container. onDestroyView
        // destroys it and drops the reference.
        mWebView = new WVWebView(getActivity());
        webContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String title = args == null ? null : args.getString(KEY_TITLE);
        String url = args == null ? null : args.getString(KEY_URL);
        mTitleView.setText(title);
        // The title-bar back button takes the same path as a system back, so it steps back through
        // the page's history first.
        view.findViewById(R.id.windvane_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new ZpbWebViewClient(getActivity()));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller stays; otherwise the page's own is shown.
                if (TextUtils.isEmpty(title) && mTitleView != null) {
                    mTitleView.setText(pageTitle);
                }
            }
        });
        // Without a URL, nothing is loaded and the web view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static slot holds a single callback, so the fragment that resumed last takes it
        // over.
        NavPlugin.mCNWebBusinessCallback = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The slot is cleared only while it still points here. If another page has already taken
        // the slot, clearing it would cut that page off from its bridge calls.
        if (NavPlugin.mCNWebBusinessCallback == this) {
            NavPlugin.mCNWebBusinessCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the view hierarchy goes. Nulling it means onBackPressed
        // and getWebView see no web view after this.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when the page itself went back, which tells the caller the press is used
        // up.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void popWindow() {
        doBack();
    }

    /**
     * Shows the right item with its title (colour "#rrggbb") or, without a title, the app drawable
     * the icon names.
     */
    @Override
    public void setRightNavItem(String title, String titleColor, String icon, String iconUrl) {
        if (mRightView == null) {
            return;
        }
        mRightView.setText(title);
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                mRightView.setTextColor(Color.parseColor(titleColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The icon is looked up only when there is no title. For example, an empty title with an
        // icon name that resolves to a positive drawable id shows the icon alone. A title of
        // "Share" shows only text, whatever the icon. An empty title with no icon, or with an icon
        // that gives no positive id, hides the item.
        int iconRes = 0;
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(icon) && getContext() != null) {
            iconRes = ResourceUtils.getId(getContext(), "drawable", icon);
        }
        // Passing 0 on the left clears any drawable that an earlier call set.
        mRightView.setCompoundDrawablesWithIntrinsicBounds(iconRes > 0 ? iconRes : 0, 0, 0, 0);
        mRightView.setVisibility(TextUtils.isEmpty(title) && iconRes <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitleBarVisibility(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
