package com.milavan.android.cnwhapp.launcher.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.main.fragment.BaseHomeFragment;
import com.milavan.android.cnwhapp.launcher.main.helper.WeexFragmentHelper;

/**
 * A home tab that shows the page of a router URL ("data_url", set by HomeWork for each tab that
 * has one) in its own container, through WeexFragmentHelper under the fragment tag "data_tag".
 * The page is loaded when the view is first made and loaded again whenever the tab's data is
 * refreshed (the view made again, or doRefreshData).
 */
public class RefreshDataFragment extends BaseHomeFragment {

    private String mUrl;
    private String mTag;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_data;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            mUrl = bundle.getString("data_url");
            mTag = bundle.getString("data_tag");
        }
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        loadPage();
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        loadPage();
    }

    private void loadPage() {
        if (TextUtils.isEmpty(mUrl) || !isAdded()) {
            return;
        }
        WeexFragmentHelper.startWeexFragment(this, mUrl, R.id.refresh_data_content, mTag, null);
    }
}
