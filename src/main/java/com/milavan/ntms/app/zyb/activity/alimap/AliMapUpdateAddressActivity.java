/*
 * Lets the user correct a shop item's address on a map by keyword search. The base class runs
 * onFindViews, onInitViews and onRegisterViews in that order. Here the shop item is read from the
 * intent, its address is shown and searched once to learn a default city, and the overlay is
 * started and stopped with resume and pause. Typed keywords run a POI search in that city: hits
 * fill the result list, and when there are none the suggested cities are listed instead. Picking a
 * city repeats the last keyword there, while picking a POI moves the overlay to it and hides the
 * list.
 */
package com.milavan.ntms.app.zyb.activity.alimap;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.overlay.UpdateAddressOverlayer;
import com.milavan.ntms.app.zyb.adapter.map.SearchResultAdapter;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.wireless.sdk.map.location.MapUtil;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

public class AliMapUpdateAddressActivity extends BaseAliMapActivity {

    private ShopItem mShopItem;
    /**
     * Intent extra key under which callers put the parcelable ShopItem that onFindViews reads.
     */
    public static final String KEY_SHOPITEM = "ali_shop_item";
    private View mBackView;
    private EditText mSearchView;
    private TextView mAddressView;
    private View mSubbmitView;

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    /**
     * The most recent query, shared by both searches. Each listener ignores a result whose query
     * is not equal to this one, so a late answer to an older asynchronous search is dropped.
     */
    private PoiSearch.Query query;
    /**
     * Reset to 0 by each search; no later page is requested in this class.
     */
    private int currentPage = 0;// 当前页面，从0开始计数

    private View mResultParentView;
    private ListView mResultListView;
    private SearchResultAdapter mResultListAdapter;
    private MarkerOptions mMarkerItem;
    private Marker mMarker;
    private UpdateAddressOverlayer mUpdateAddressOverlay;
    /**
     * City that scopes every search. It stays null until the address lookup or a picked suggestion
     * city sets it.
     */
    private String mDefaultCity = null;
    /**
     * Keyword of the last typed search, reused when the user picks a suggested city.
     */
    private String mLastSearchKey = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected int getToolsParentViewId() {
        return R.layout.layout_update_address;
    }

    protected void onFindViews(Bundle savedInstanceState) {
        super.onFindViews(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra(KEY_SHOPITEM)) {
            this.mShopItem = getIntent().getParcelableExtra(KEY_SHOPITEM);
            Log.d("DEBUG", "shopitem " + mShopItem);
        } else {
            Log.d("DEBUG", "shopitem null");
        }
        // The overlay needs the shop item from onResume on, so without it there is nothing to show.
        if (mShopItem == null) {
            finish();
        }

        // These views live in the tools layout, which super.onFindViews has already inflated into
        // the map cover, so they can only be found after that call.
        mBackView = findViewById(R.id.activity_map_delete);
        mSearchView = (EditText) findViewById(R.id.activity_map_search_view);
        mAddressView = (TextView) findViewById(R.id.activity_map_address_id);
        mSubbmitView = findViewById(R.id.activity_map_address_save_id);
        mResultParentView = findViewById(R.id.activity_map_search_parent);
        mResultListView = (ListView) findViewById(R.id.activity_map_search_result);
        mResultListAdapter = new SearchResultAdapter(this);
        mResultListView.setAdapter(mResultListAdapter);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mShopItem != null) {
            mAddressView.setText(mShopItem.getToAddress());
            // Starts the asynchronous lookup of the shop's own address, so mDefaultCity can be
            // known before the user types a keyword.
            searchCity();
        }
        // Built here rather than in onFindViews because mMap only exists after super.onInitViews
        // has run initMap.
        mUpdateAddressOverlay = new UpdateAddressOverlayer(mMapView, mMap, mShopItem);
        // Turns off the location layer that the base setUpMap enabled; the own position is drawn
        // instead as a plain marker by updateMyLocation.
        mMap.setMyLocationEnabled(false);
        // The result list starts hidden.
        updateSearchResult(false);
    }

    @Override
    protected void onRegisterViews(Bundle savedInstanceState) {
        super.onRegisterViews(savedInstanceState);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSearchView.addTextChangedListener(new TextBoxTextWatcher());
        mSearchView.setOnEditorActionListener(new TextBoxEditorActionListener());
        mResultListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop in onPause, so the overlay only runs while the screen is in front.
        this.mUpdateAddressOverlay.start();
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mUpdateAddressOverlay.stop();
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the base class after a successful location fix. It draws the device position as a
     * location marker with empty shop name and name.
     */
    protected void updateMyLocation(AMapLocation aMapLocation) {
        super.updateMyLocation(aMapLocation);
        updateMarker(this, "", "", aMapLocation.getLatitude(),
                aMapLocation.getLongitude(), R.drawable.location_marker);
    }

    private void updateMarker(final Context context, String shopName, final String name, final double lat,
                              final double lon, final int iconId) {
        // Only one own-location marker is kept: the previous marker is removed before the new one
        // is added.
        if (mMarkerItem != null && mMarker != null) {
            mMarker.remove();
            mMarker = null;
            mMarkerItem = null;
        }
        mMarkerItem = MapUtil.getMarkerOption(context, lon, lat, iconId, shopName, name);
        mMarker = mMap.addMarker(mMarkerItem);
    }

    /**
     * Starts an asynchronous search for the keyword, limited to mDefaultCity, asking for the first
     * page of 20 POIs. Results go to mOnSearchResultListener. Replacing query here makes the
     * result of any earlier search still in flight fail that listener's equality check.
     */
    private void searchKey(final String key) {
        mLastSearchKey = key;
        currentPage = 0;
        query = new PoiSearch.Query(key, "", mDefaultCity);
        query.setPageSize(20);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(mOnSearchResultListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Searches the shop's own address (10 per page) only to learn its city. Because it shares
     * query with searchKey, a keyword search started before this returns makes its result be
     * discarded.
     */
    private void searchCity() {
        currentPage = 0;
        query = new PoiSearch.Query(mShopItem.getToAddress(), "", mDefaultCity);
        query.setPageSize(10);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(mOnSearchCityResultListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Replaces the list contents with the POIs and shows the list. A null or empty list hides it
     * and shows a short toast instead.
     */
    private void dealPoiResult(List<PoiItem> items) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(this);
        if (items != null && items.size() > 0) {
            mResultParentView.setVisibility(View.VISIBLE);
            mResultListAdapter.clear();
            mResultListAdapter.addItems(items);
            mResultListAdapter.notifyDataSetChanged();
            updateSearchResult(true);
        } else {
            updateSearchResult(false);
            CNToast.showShort(this, "搜索结果不存在");
        }
    }

    private void dealSearchCityResult(List<PoiItem> items) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(this);
        if (items != null && items.size() > 0) {
            // Only the first hit counts. If the address matches POIs in two cities, the first
            // POI's city becomes the default.
            mDefaultCity = items.get(0).getCityName();
        }
    }

    /**
     * Used when a keyword search found no POIs: it lists the suggested cities so the user can pick
     * one. An empty anonymous FrameItem is placed first, ahead of the cities, and the click
     * listener takes no action for it.
     */
    private void dealCityResult(List<SuggestionCity> suggestionCities) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(this);
        if (suggestionCities != null && suggestionCities.size() > 0) {
            mResultParentView.setVisibility(View.VISIBLE);
            mResultListAdapter.clear();
            mResultListAdapter.addItem(new FrameItem() {
            });
            mResultListAdapter.addItems(suggestionCities);
            mResultListAdapter.notifyDataSetChanged();
            updateSearchResult(true);
        } else {
            updateSearchResult(false);
            CNToast.showShort(this, "搜索结果不存在");
        }
    }

    private void updateSearchResult(boolean isExistResult) {
        // 如果有结果，则显示列表，
        if (isExistResult) {
            mResultParentView.setVisibility(View.VISIBLE);
        } else {
            mResultParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the address lookup from searchCity. Only a successful result for the current query
     * is used, and mDefaultCity changes only when POIs come back.
     */
    private PoiSearch.OnPoiSearchListener mOnSearchCityResultListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult result, int rcode) {
            if (rcode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
                        List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

                        if (poiItems != null && poiItems.size() > 0) {
                            dealSearchCityResult(poiItems);
                        } else if (suggestionCities != null && suggestionCities.size() > 0) {

                        }
                    }
                }
            } else {
                // Any non-success code is appended to the toast text.
                CNToast.showShort(AliMapUpdateAddressActivity.this, "搜索错误" + rcode);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };

    /**
     * Handles keyword searches, and POIs take precedence over suggested cities. With no POIs,
     * dealCityResult receives the suggestions, and a null or empty list there ends in the
     * no-result toast.
     */
    private PoiSearch.OnPoiSearchListener mOnSearchResultListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult result, int rcode) {
            if (rcode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
                        List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

                        if (poiItems != null && poiItems.size() > 0) {
                            dealPoiResult(poiItems);
                        } else {
                            dealCityResult(suggestionCities);
                        }
                    }
                }
            } else {
                CNToast.showShort(AliMapUpdateAddressActivity.this, "搜索错误" + rcode);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };

    /**
     * Dispatches on the type of the clicked row, because the adapter can hold POIs, suggestion
     * cities and the leading FrameItem.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Object object = parent.getItemAtPosition(pos);
            if (object instanceof SuggestionCity) {
                final SuggestionCity city = (SuggestionCity) object;
                mDefaultCity = city.getCityName();
                // Repeats the last typed keyword, now scoped to the chosen city.
                searchKey(mLastSearchKey);
            } else if (object instanceof PoiItem) {
                final PoiItem item = (PoiItem) object;
                // Moves the overlay's position to the chosen POI, redraws its marker, centres the
                // map there and then hides the list.
                mUpdateAddressOverlay.updateCurrentLatLng(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                mUpdateAddressOverlay.updateMarker();
                mUpdateAddressOverlay.moveToCurrent();
                updateSearchResult(false);
            } else if (object instanceof FrameItem) {

            }
        }
    };


    /**
     * 搜索框完成/回车键的监听器
     */
    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires for the Done action or an Enter key. The ACTION_DOWN check keeps the down and
            // up events of one Enter press from searching twice.
            if (EditorInfo.IME_ACTION_DONE == actionId
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                String key = checkEditText(mSearchView);
                if (key == null) {
                    // 无内容
                    return false;
                }
                // checkEditText returns the trimmed text, or an empty string for null or blank
                // input. Whitespace-only input therefore ends here with false and no search.
                if (key.length() > 0) {
                    // Selects the whole keyword, so typing again replaces it.
                    mSearchView.setSelection(0, key.length());
                    searchKey(key);
                    return true;
                } else {
                    // 关键字为空
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Returns the trimmed text, or an empty string when the box or its text is null or the text is
     * only whitespace. For example, "  park  " gives "park".
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null) {
            if (!editText.getText().toString().trim().equals("")) {
                return editText.getText().toString().trim();
            }
        }
        return "";
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Dlog.e("devuser", "afterTextChanged == " + editable.toString());
            // 去掉末尾输入的换行符
            int editStart = editable.length();
            if (editStart > 0) {
                if ('\n' == editable.charAt(editStart - 1)) {
                    editable.delete(editStart - 1, editStart);
                }
            }
        }
    }


}
