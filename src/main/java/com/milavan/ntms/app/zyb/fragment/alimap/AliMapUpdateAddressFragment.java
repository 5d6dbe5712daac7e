/*
 * A map screen for choosing a new delivery location for a shop's receiver and sending it to the
 * backend. The ShopItem comes in through the fragment arguments, and on start a POI search on its
 * current address sets the city that later keyword searches are limited to. Entering a keyword
 * runs a POI search; matching places or suggested cities fill a list, and picking a place moves
 * the overlay marker. Panning the map reverse-geocodes the camera centre, and both routes store
 * the chosen point in tempLat/tempLon. Submit compares that point with the stored one, then either
 * goes back or sends an update request whose callbacks show a toast.
 */
package com.milavan.ntms.app.zyb.fragment.alimap;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.overlay.UpdateAddressOverlayer;
import com.milavan.ntms.app.zyb.adapter.map.SearchResultAdapter;
import com.milavan.ntms.app.zyb.mtop.request.UpdateReceiverRequest;
import com.milavan.ntms.app.zyb.mtop.response.UpdateReceiverResponse;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.location.MapUtil;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

public class AliMapUpdateAddressFragment extends BaseAliMapFragment {

    /**
     * Bundle key under which newInstance stores the ShopItem and onCreate reads it back.
     */
    public static final String KEY_SHOPITEM = "ali_shop_item";
    /**
     * Request id passed to MtopImpl.requestMtop; onError and onHandlerResult check it so they
     * react only to the address update call.
     */
    private final static int WHAT_UPDATE_ADDRESS = 100012;

    private View mBackView;

    private EditText mSearchView;

    private TextView mAddressView;

    private View mSubbmitView;

    private View mResultParentView;

    private ListView mResultListView;

    private SearchResultAdapter mResultListAdapter;

    /**
     * Options and handle of the device-location marker; updateMarker removes the old marker before
     * adding a new one, so at most one is on the map.
     */
    private MarkerOptions mMarkerItem;

    private Marker mMarker;

    /**
     * Stays null when the fragment was created without arguments or without the KEY_SHOPITEM
     * entry.
     */
    private ShopItem mShopItem;

    private UpdateAddressOverlayer mUpdateAddressOverlay;

    private PoiResult poiResult;

    private PoiSearch poiSearch;

    /**
     * Latest POI query; searchKey and searchCity each replace it, and both listeners drop any
     * result whose query differs, so replies to an older search are ignored.
     */
    private PoiSearch.Query query;

    /**
     * Reset to 0 before every search; only the first page is ever requested.
     */
    private int currentPage = 0;

    /**
     * City limit for keyword searches; null until the startup address search returns or the user
     * taps a suggested city.
     */
    private String mDefaultCity = null;

    /**
     * Kept so that tapping a suggested city can rerun the same keyword within that city.
     */
    private String mLastSearchKey = null;

    /**
     * Chosen coordinates from a list pick or a reverse geocode; both still 0.0 means nothing was
     * chosen, and submit then just goes back.
     */
    private double tempLon = 0.0f;
    private double tempLat = 0.0f;
    /**
     * Created lazily on the first camera change and reused for every later reverse geocode.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * Use this instead of the constructor, because onCreate reads the shop item only from the
     * arguments.
     */
    public static AliMapUpdateAddressFragment newInstance(ShopItem shopItem) {
        AliMapUpdateAddressFragment updateAddressFragment = new AliMapUpdateAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SHOPITEM, shopItem);
        updateAddressFragment.setArguments(bundle);

        return updateAddressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mShopItem stays null.
        if (null == getArguments()) {
            return;
        }

        if (getArguments().containsKey(KEY_SHOPITEM)) {
            mShopItem = getArguments().getParcelable(KEY_SHOPITEM);
        }

    }

    @Override
    protected int getToolsParentViewId() {
        return R.layout.layout_update_address;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mBackView = view.findViewById(R.id.activity_map_delete);
        mSearchView = (EditText) view.findViewById(R.id.activity_map_search_view);
        mAddressView = (TextView) view.findViewById(R.id.activity_map_address_id);
        mSubbmitView = view.findViewById(R.id.activity_map_address_save_id);

        mResultParentView = view.findViewById(R.id.activity_map_search_parent);
        mResultListView = (ListView) view.findViewById(R.id.activity_map_search_result);

        // The adapter holds mixed items (PoiItem, SuggestionCity, FrameItem header), and
        // onItemClick tells them apart by type.
        mResultListAdapter = new SearchResultAdapter(getContext());
        mResultListView.setAdapter(mResultListAdapter);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (mShopItem != null) {
            mAddressView.setText(mShopItem.getToAddress());
        }
        // The first result of this search sets mDefaultCity, so later keyword searches are limited
        // to the shop's city.
        searchCity();
        mUpdateAddressOverlay = new UpdateAddressOverlayer(mMapView, mMap, mShopItem);
        // The built-in location layer is turned off; updateMyLocation draws its own marker
        // instead.
        mMap.setMyLocationEnabled(false);
        // The result list starts hidden and is shown only when a search returns items.
        updateSearchResult(false);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        mSearchView.addTextChangedListener(new TextBoxTextWatcher());

        mSearchView.setOnEditorActionListener(new TextBoxEditorActionListener());

        mResultListView.setOnItemClickListener(onItemClickListener);

        mSubbmitView.setOnClickListener(onSubmitClickListener);

        // On every camera move while the overlay marker exists, the new centre is
        // reverse-geocoded; onGeocodeSearchListener then rewrites the address text and
        // tempLat/tempLon.
        mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (mUpdateAddressOverlay != null && mUpdateAddressOverlay.getmMarker() != null) {
                    if (geocoderSearch == null) {
                        geocoderSearch = new GeocodeSearch(getContext());
                        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
                    }
                    // 响应逆地理编码
                    LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude,
                            cameraPosition.target.longitude);
                    // Search radius of 200 metres around the centre, with coordinates given in the
                    // AMap system.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                            200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop in onPause; the overlay is created in initView, so it exists by this
        // point.
        mUpdateAddressOverlay.start();
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mUpdateAddressOverlay.stop();
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateMyLocation(AMapLocation location) {
        super.updateMyLocation(location);

        updateMarker(getContext(),
                "",
                "",
                location.getLatitude(),
                location.getLongitude(),
                R.drawable.location_marker);

        if (mUpdateAddressOverlay.getmMarker() != null) {
            mUpdateAddressOverlay.getmMarker().setPositionByPixels(
                    mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        }
    }

    /**
     * Takes lat before lon, but passes them to MapUtil.getMarkerOption as lon then lat.
     */
    private void updateMarker(Context context,
                              String title,
                              String snipePet,
                              double lat,
                              double lon,
                              int icon) {

        if (mMarkerItem != null && mMarker != null) {
            mMarker.remove();
            mMarker = null;
            mMarkerItem = null;
        }

        mMarkerItem = MapUtil.getMarkerOption(context,
                lon,
                lat,
                icon,
                title,
                snipePet);

        mMarker = mMap.addMarker(mMarkerItem);
    }

    /**
     * Keyword search with 20 results per page, no category filter (the empty second argument),
     * limited to mDefaultCity; results arrive in mOnSearchResultListener.
     */
    private void searchKey(String searchKey) {
        mLastSearchKey = searchKey;
        currentPage = 0;
        query = new PoiSearch.Query(searchKey, "", mDefaultCity);
        query.setPageSize(20);
        query.setPageNum(currentPage);

        poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(mOnSearchResultListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Searches the shop's current address only to learn its city; 10 results are requested, but
     * only the first one's city name is used.
     */
    private void searchCity() {
        currentPage = 0;
        query = new PoiSearch.Query(mShopItem.getToAddress(), "", mDefaultCity);
        query.setPageSize(10);
        query.setPageNum(currentPage);

        poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(mOnSearchCityResultListener);
        poiSearch.searchPOIAsyn();
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Dlog.e("update_address", "afterTextChanged == " + editable.toString());
            int len = editable.length();
            if (len > 0 && '\n' == editable.charAt(len - 1)) {
                editable.delete(len - 1, len);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reacts to a hardware Enter key-down or the IME Done action; any other action returns
            // false and is left to the system.
            if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && event.getAction() == KeyEvent.ACTION_DOWN)
                    || EditorInfo.IME_ACTION_DONE == actionId) {
                // Empty or whitespace-only input leads to false below, so no search is started.
                String input = checkEditText(mSearchView);
                if (input == null) {
                    return false;
                }
                if (input.length() > 0) {
                    // Selects the whole query so the next keystrokes replace it.
                    mSearchView.setSelection(0, input.length());
                    searchKey(input);
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * Replaces the list contents with the found places and shows the list; with no places it hides
     * the list and shows a toast saying nothing was found.
     */
    private void dealPoiResult(List<PoiItem> list) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
        if (list != null && list.size() > 0) {
            mResultParentView.setVisibility(View.VISIBLE);
            mResultListAdapter.clear();
            mResultListAdapter.addItems(list);
            mResultListAdapter.notifyDataSetChanged();
            updateSearchResult(true);
        } else {
            updateSearchResult(false);
            CNToast.showShort(getContext(), "搜索结果不存在");
        }
    }

    /**
     * Only records the first result's city as mDefaultCity; nothing is shown in the list.
     */
    private void dealSearchCityResult(List<PoiItem> list) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
        if (list != null && list.size() > 0) {
            mDefaultCity = list.get(0).getCityName();
        }

    }

    /**
     * Same as dealPoiResult but for suggested cities, with an empty FrameItem header first in the
     * list; onItemClick ignores taps on that header.
     */
    private void dealCityResult(List<SuggestionCity> list) {
        mSearchView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
        if (list != null && list.size() > 0) {
            mResultParentView.setVisibility(View.VISIBLE);
            mResultListAdapter.clear();
            FrameItem header = new FrameItem() {
            };

            mResultListAdapter.addItem(header);

            mResultListAdapter.addItems(list);
            mResultListAdapter.notifyDataSetChanged();
            updateSearchResult(true);
        } else {
            updateSearchResult(false);
            CNToast.showShort(getContext(), "搜索结果不存在");
        }
    }

    /**
     * check edit text
     *
     * @return text, or "" if invalid
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Handles the startup address search; on success with places it updates the default city, and
     * on failure it shows a toast with the result code.
     */
    private PoiSearch.OnPoiSearchListener mOnSearchCityResultListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois();

                        if (poiItems != null && poiItems.size() > 0) {
                            dealSearchCityResult(poiItems);
                        }
                    }
                }
            } else {
                CNToast.showShort(getContext(), "搜索错误" + rCode);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        }

    };


    /**
     * Handles keyword searches. Places win over suggested cities, and suggestions are used only
     * when no place matched. When both are empty the list is left as it was and no toast appears.
     */
    private PoiSearch.OnPoiSearchListener mOnSearchResultListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois();
                        List<SuggestionCity> suggestionCities = poiResult
                                .getSearchSuggestionCitys();

                        if (poiItems != null && poiItems.size() > 0) {
                            dealPoiResult(poiItems);
                        } else if (suggestionCities != null
                                && suggestionCities.size() > 0) {
                            dealCityResult(suggestionCities);
                        }
                    }
                }
            } else {
                CNToast.showShort(getContext(), "搜索错误" + rCode);

            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        }

    };

    /**
     * A suggested city becomes mDefaultCity and the last keyword is searched again there. A place
     * builds the address as province + city + district + snippet, becomes the chosen point, moves
     * the overlay marker and camera to it and hides the list. Header items do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object object = adapterView.getItemAtPosition(position);

            if (object instanceof SuggestionCity) {
                SuggestionCity item = (SuggestionCity) object;
                mDefaultCity = item.getCityName();
                searchKey(mLastSearchKey);
            } else if (object instanceof PoiItem) {
                PoiItem item = (PoiItem) object;
                String address = item.getProvinceName()
                        + item.getCityName() + item.getAdName() + item.getSnippet();
                mAddressView.setText(address);
                tempLat = item.getLatLonPoint().getLatitude();
                tempLon = item.getLatLonPoint().getLongitude();
                mUpdateAddressOverlay.updateCurrentLatLng(new LatLng(tempLat, tempLon));
                mUpdateAddressOverlay.updateMarker();
                mUpdateAddressOverlay.moveToCurrent();
                updateSearchResult(false);
            } else if (object instanceof FrameItem) {
            }

        }
    };

    /**
     * Goes back when no point was chosen or the chosen point equals the stored one; otherwise it
     * sends the update. If the stored location is invalid, the old values stay 0, so any chosen
     * point counts as a change.
     */
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tempLat == 0.0f && tempLon == 0.0f) {
                doBack();
            } else {
                double oldLon = 0;
                double oldLat = 0;
                if (WeexMapUtil.isValidGeometry(mShopItem.getToLonLat())) {
                    // getLonAndLat is read as a [longitude, latitude] pair.
                    double[] lonAndLat = WeexMapUtil.getLonAndLat(mShopItem.getToLonLat(), true);
                    oldLon = lonAndLat[0];
                    oldLat = lonAndLat[1];
                }
                if (tempLon == oldLon && tempLat == oldLat) {
                    doBack();
                } else {
                    updateAddress(tempLon, tempLat);
                }
            }
        }
    };

    /**
     * A fresh request for each submit, built with the default permission.
     */
    private UpdateReceiverRequest getUpdateRequest() {
        return new UpdateReceiverRequest(
                PermissionManager.getDefaultPermission());
    }

    /**
     * Takes the coordinates from the query's point, which is the camera centre, rather than from
     * the returned address. A null result or missing address leaves the text and coordinates
     * unchanged.
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (null == result || null == result.getRegeocodeAddress()) {
                return;
            }
            mAddressView.setText(result.getRegeocodeAddress().getFormatAddress());
            LatLonPoint latLonPoint = result.getRegeocodeQuery().getPoint();
            tempLon = latLonPoint.getLongitude();
            tempLat = latLonPoint.getLatitude();
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    };

    /**
     * Shows an error toast and stops when there is no shop item. The carrier code comes from the
     * first order, if any and not empty. The reply arrives asynchronously in onHandlerResult or
     * onError under WHAT_UPDATE_ADDRESS.
     */
    public void updateAddress(double toLon, double toLat) {
        if (null == mShopItem) {
            CNToast.showShort(getContext(), R.string.receive_error_no_data);
            return;
        }

        UpdateReceiverRequest request = getUpdateRequest();
        if (mShopItem.getOrderList().size() > 0) {
            String cpCode = mShopItem.getOrderList().get(0).getCpCode();
            if (!StringUtils.isEmpty(cpCode)) {
                request.setCpCode(cpCode);
            }
        }

        request.setLng(String.valueOf(toLon));
        request.setLat(String.valueOf(toLat));
        request.setType(2);//修改收件人地址
        request.setReceiverCode(mShopItem.getToCode());
        MtopImpl.requestMtop(WHAT_UPDATE_ADDRESS, request, this);
    }

    @Override
    public void onError(Object source, int what, String data, AsynEventException ex) {
        super.onError(source, what, data, ex);

        if (what == WHAT_UPDATE_ADDRESS) {
            if (ex instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException mtop_ex = (MtopMgr.MtopException) ex;
                if (mtop_ex != null && null != mtop_ex.getMtopResponse()) {
                    CNToast.showShort(getActivity(), mtop_ex.getMtopResponse().getRetMsg());
                }
            }
        }
    }

    @Override
    public void onHandlerResult(Object source, int what, Object data) {
        super.onHandlerResult(source, what, data);
        if (what == WHAT_UPDATE_ADDRESS) {
            UpdateReceiverResponse response = (UpdateReceiverResponse) data;
            CNToast.showShort(getContext(), R.string.receive_alimap_address_update_success);

            doBack();
        }
    }


    /**
     * Shows or fully removes (GONE) the result list container.
     */
    private void updateSearchResult(boolean visible) {
        if (visible) {
            mResultParentView.setVisibility(View.VISIBLE);
        } else {
            mResultParentView.setVisibility(View.GONE);
        }
    }
}
