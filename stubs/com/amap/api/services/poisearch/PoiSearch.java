// Stand-in for the AMap search SDK's PoiSearch: with no search service it answers every query with no POIs,
// through its listener on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    /**
     * The bound is kept but never read, so unlike the SDK it neither limits results to the area
     * nor sorts them by distance.
     */
    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>());
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        @Override public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return eq(query, q.query) && eq(category, q.category) && eq(city, q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override public int hashCode() {
            return java.util.Arrays.hashCode(new Object[]{query, category, city, pageSize, pageNum});
        }

        private static boolean eq(Object a, Object b) { return a == null ? b == null : a.equals(b); }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }
}
