/*
 * Opens SearchFragment with a search mode read from the intent, using 0 when the extra is missing.
 */
package com.milavan.ntms.app.zpb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.ntms.app.zpb.fragment.search.SearchFragment;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

@Route(path = "/zpb/search")
public class SearchActivity extends XZpbActivity {

    int mSearchModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the mode is already set if the base class calls
        // makeFragment during its own creation.
        mSearchModel = new BundleWarp(getIntent())
                .getInt("key_search_model", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment makeFragment() {
        return SearchFragment.newInstance(mSearchModel);
    }


    /**
     * The caller's value is stored under key_search_model, the key onCreate reads, and no result
     * is expected.
     */
    public static void startSearchActivity(
            Fragment fragment, int key_search_from) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra("key_search_model", key_search_from);
        fragment.startActivity(intent);
    }
}
