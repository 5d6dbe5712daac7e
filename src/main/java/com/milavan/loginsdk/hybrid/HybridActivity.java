/*
 * Opens a web page for the URL given in the launching intent and watches each navigation for a
 * link that carries a havana_iv_token query parameter. When such a link appears, the token is read
 * from the query and sent as a local broadcast with action ARG_ACTION, and the activity closes
 * itself 300 ms later. onCreate reads the extras first and finishes at once if the URL is empty,
 * so the handler, action bar and fragment are only set up when there is a page to load. Only
 * receivers registered with LocalBroadcastManager in the same process get the token.
 */
package com.milavan.loginsdk.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.milavan.loginsdk.R;
import com.milavan.loginsdk.support.CNLog;

/**
 * Hybrid Activity，拦截带 havana_iv_token 的链接并广播该 token
 */
public class HybridActivity extends AppCompatActivity {

    public static final String TAG = "HybridActivity";

    /**
     * Intent extra keys read by initData; callers launching this activity put the page URL and an
     * optional title under these names.
     */
    public static final String ARG_URL = "webview_url";
    public static final String ARG_TITLE = "hybrid_title";
    /**
     * Used both as the query parameter name searched for in URLs and as the extra key under which
     * the token is broadcast.
     */
    public static final String ARG_TOKEN = "havana_iv_token";
    /**
     * Action of the local broadcast; receivers must filter on this exact string.
     */
    public static final String ARG_ACTION = "com.milavan.loginsdk.Hybrid.Token";


    /**
     * Created in onCreate after the URL check, so it exists whenever the web client below can run;
     * onCreate runs on the main thread, so delayed finish calls run there too.
     */
    private Handler mDelayHandler;


    private String mUrl;
    private String mTitle;
    private HybridFragment hybridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);

        initData();
        // With no URL there is nothing to show, so the activity closes before any view or fragment
        // work; the return stops onCreate from going on after finish().
        if (TextUtils.isEmpty(mUrl)){
            finish();
            return;
        }

        mDelayHandler = new Handler();

        initView();

        startFragment();
    }

    /**
     * Shows the up arrow, which onOptionsItemSelected turns into finish, and uses the intent
     * title, falling back to a string resource when the title is null or empty.
     */
    private void initView(){

        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (TextUtils.isEmpty(mTitle)){
                getSupportActionBar().setTitle(R.string.hybrid_activity_title_default);
            }else{
                getSupportActionBar().setTitle(mTitle);
            }
        }

    }

    private void initData(){

        if (getIntent() != null){
            mUrl = getIntent().getStringExtra(ARG_URL);
            mTitle = getIntent().getStringExtra(ARG_TITLE);
        }

    }

    public void startFragment(){

        // Both clients are handed to the fragment before the transaction commits; the fragment
        // keeps them and attaches them when it builds its web view, so the first page load already
        // goes through the token-intercepting client.
        hybridFragment = HybridFragment.newInstance(mUrl);
        hybridFragment.setWebChormeClient(new WVWebChromeClient());
        hybridFragment.setWebViewClient(new WVWebViewClient(this){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CNLog.i(TAG + " shouldOverrideUrlLoading, url is " + url);
                // The match includes the equals sign, so only URLs with a havana_iv_token=
                // parameter are taken; for example .../cb?havana_iv_token=abc yields the token
                // abc.
                if (!TextUtils.isEmpty(url) && url.contains(ARG_TOKEN + "=")) {

                    String token = null;
                    // If parsing throws, the token stays null and the broadcast still goes out
                    // with a null extra, so receivers must cope with a missing token.
                    try {
                        Uri uri = Uri.parse(url);
                        if (uri != null){
                            token = uri.getQueryParameter(ARG_TOKEN);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error occurred during parsing url.");
                    }

                    Intent intent = new Intent(ARG_ACTION);
                    intent.putExtra(ARG_TOKEN, token);
                    LocalBroadcastManager.getInstance(HybridActivity.this).sendBroadcast(intent);
                    CNLog.i(TAG + " sendBroadcast.");
                    // finish is posted 300 ms later rather than called directly; returning true
                    // keeps the web view from loading the token URL in the meantime.
                    mDelayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //页面处理逻辑
                            finish();
                        }
                    }, 300);
                    return true;
                }
                // URLs without the token get the default WindVane handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        getSupportFragmentManager().beginTransaction().replace(R.id.webview_container, hybridFragment).commit();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
