/*
 * A search page whose hint comes from main_search_hint, whose queries open a track lookup through
 * XCommonManager.openZpbTrack, and whose search history is kept under the cache name track_cache.
 */
package com.milavan.ntms.app.zpb.fragment;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;

public class TrackSearchFragment extends SearchFragment {

    @Override
    protected String getSearchHint() {
        return getString(R.string.main_search_hint);
    }

    @Override
    protected void startQuery(String searchText) {
        XCommonManager.openZpbTrack(searchText, this);
    }

    @Override
    protected String getHistoryCacheDbName() {
        return "track_cache";
    }

}
