/*
 * Keeps a list of POIs, each carrying an arbitrary tag object, turns them into AMap markers and
 * moves the camera to frame them. Callers fill the list through the constructor, addPoiList or
 * addPoi, then call addToMap. addToMap clears earlier markers and adds one marker per POI in list
 * order, so index i in mPoiMarks matches index i in mPois until the list changes again.
 * getMarkerOptions, getTitle, getSnippet and getBitmapDescriptor are hooks that subclasses
 * override to change marker looks. The lookup methods map a marker, a tag or a POI id back to its
 * POI or index.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.overlayer;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BasePoiOverlay {

    /**
     * Marker点
     */
    protected List<PoiItemWithArg> mPois = new LinkedList<>();
    /**
     * 所有的Marker点集合
     */
    protected ArrayList<Marker> mPoiMarks = new ArrayList<>();
    protected AMap mAMap;
    /**
     * 当前el位置
     */
    protected AMapLocation mCurrentLocation;

    /**
     * Edge padding passed to newLatLngBounds by zoomToSpan(List); the no-argument zoomToSpan uses
     * a fixed 5 instead.
     */
    private int mapPadding = 40;

    /**
     * 添加Marker点
     */
    public BasePoiOverlay(AMap amap, List<PoiItemWithArg> pois) {
        this.mAMap = amap;
        this.mPois = pois;
        // A null list becomes an empty one so later size() and loop calls need no null check.
        if (mPois == null) {
            this.mPois = new LinkedList<PoiItemWithArg>();
        }
    }

    public void addPoiList(List<PoiItemWithArg> pois){
        if(pois != null){
            // Keeps the caller's list object itself, so later addPoi calls also add into that
            // list.
            this.mPois = pois;
        }else {
            this.mPois = new LinkedList<PoiItemWithArg>();
        }
    }
    /**
     * 添加更多的Marker
     *
     * @param isAnew true:追加到原来Marker集合中 false:覆盖之前的Marker集合
     */
    public void addPoiList(boolean isAnew, List<PoiItemWithArg> pois) {
        // If mPois is null it is reset to an empty list and the given pois are not taken;
        // otherwise true appends into the current list, false swaps in the caller's list, and null
        // pois leaves it unchanged.
        if (mPois == null) {
            this.mPois = new LinkedList<PoiItemWithArg>();
            return;
        }
        if (pois == null)
            return;
        if (isAnew) {
            mPois.addAll(pois);
        } else {
            mPois = pois;
        }
    }

    /**
     * 单个Marker
     */
    public void addPoi(PoiItemWithArg arg) {
        // A null arg is ignored; a null mPois is only reset to empty.
        if (mPois == null || arg == null) {
            if (mPois == null) {
                mPois = new LinkedList<PoiItemWithArg>();
            }
            return;
        }
        mPois.add(arg);
    }


    /**
     * 设置地图缩放时的边距
     */
    public void setMapPadding(int mapPadding) {
        this.mapPadding = mapPadding;
    }

    /**
     * 获取地图缩放时的边距
     */
    public int getMapPadding() {
        return mapPadding;
    }

    /**
     * 设置当前el位置
     */
    public void setCurrentLocation(AMapLocation mCurrentLocation) {
        this.mCurrentLocation = mCurrentLocation;
    }

    /**
     * 获取当前el位置
     */
    public AMapLocation getCurrentLocation() {
        return mCurrentLocation;
    }


    /**
     * 添加所有的Marker到地图
     */
    public void addToMap() {
        // Clearing first keeps repeated calls from stacking duplicate markers on the map.
        removeFromMap();
        try {
            for (int i = 0; i < mPois.size(); i++) {
                //map添加mark
                Marker marker = mAMap.addMarker(getMarkerOptions(i));
                // Storing the tag as the marker object lets click handlers go from a Marker
                // straight back to the caller's data.
                marker.setObject(mPois.get(i).getArg());
                mPoiMarks.add(marker);
            }
        } catch (Throwable e) {
            // A failure stops the loop, and markers added before it stay on the map and in
            // mPoiMarks.
            e.printStackTrace();
        }
    }

    /**
     * marker是否已经显示在地图
     *
     * @return true:显示,false:未显示
     */
    public boolean isShowInMap() {
        // True once addToMap has put at least one marker on the map and removeFromMap has not run
        // since.
        return mPoiMarks != null && mPoiMarks.size() != 0;
    }

    /**
     * 移除地图中marker点
     */
    public void removeFromMap() {
        for (Marker mark : mPoiMarks) {
            mark.remove();
        }
        // Markers are removed from the map before the list is cleared, otherwise they would stay
        // drawn with no reference left to remove them.
        mPoiMarks.clear();
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan(List<?> args) {
        // Three cases. With only one POI, it zooms to 18 on that POI whatever args holds. With
        // exactly one tag in args, it zooms to 18 on the POI with that tag, or leaves the camera
        // alone if none matches. Otherwise it fits the POIs whose tags are in args. Example: POIs
        // tagged A, B and C with args [A, C] give bounds covering A and C, with mapPadding at the
        // edges.
        try {
            if (mPois != null && mPois.size() > 0) {
                if (mAMap == null)
                    return;
                if (mPois.size() == 1) {
                    PoiItemWithArg arg = mPois.get(0);
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(arg.getLatLonPoint().getLatitude(), arg.getLatLonPoint().getLongitude()), 18));
                } else if (args.size() == 1) {
                    PoiItemWithArg poiItemWithArg = getPoiItemByArg(args.get(0));
                    if (poiItemWithArg == null) {//未找到对应的Poi，不调整地图
                        return;
                    }
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItemWithArg.getLatLonPoint().getLatitude(), poiItemWithArg.getLatLonPoint().getLongitude()), 18));

                } else {
                    LatLngBounds bounds = getLatLngBounds(args);
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getMapPadding()));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断arg是否在objectArg列表中
     */
    private boolean isContains(List<?> objectArg, Object arg) {
        // Matching uses equals from each list entry; null entries are skipped, and a null or empty
        // list or a null arg never matches.
        if (objectArg == null || objectArg.size() == 0) {
            return false;
        }
        if (arg == null) {
            return false;
        }
        int count = objectArg.size();
        for (int i = 0; i < count; i++) {
            Object tempObject = objectArg.get(i);
            if (tempObject == null) {
                continue;
            }
            if (tempObject.equals(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据arg获取Poi
     */
    public PoiItemWithArg getPoiItemByArg(Object arg) {
        // Linear search that returns the first POI whose tag equals arg; a null arg skips every
        // entry and so yields null.
        int count = mPois.size();
        for (int i = 0; i < count; i++) {
            PoiItemWithArg item = mPois.get(i);
            if (item == null) {
                continue;
            }
            if (arg == null) {
                continue;
            }
            if (arg.equals(item.getArg())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取可以包括args对应Marker点的矩形区域
     *
     * @return 矩形区域
     */
    private LatLngBounds getLatLngBounds(List<?> args) {
        // Only POIs whose tag appears in args are included, so POIs outside the requested set do
        // not widen the bounds.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < mPois.size(); i++) {
            PoiItemWithArg item = mPois.get(i);
            if (args != null & args.size() > 0) {
                if (isContains(args, item.getArg())) {
                    b.include(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                }
            }
        }
        return b.build();
    }


    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan() {
        try {
            // Fits every POI, not a tagged subset, and uses a fixed padding of 5 rather than
            // mapPadding.
            if (mPois != null && mPois.size() > 0) {
                if (mAMap == null)
                    return;
                if (mPois.size() == 1) {
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mPois.get(0).getLatLonPoint().getLatitude(), mPois.get(0).getLatLonPoint().getLongitude()), 18));
                } else {
                    LatLngBounds bounds = getLatLngBounds();
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void moveToPoint(double lat, double lon){
        // Zoom 15 is wider than the 18 that zoomToSpan uses for a single point.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
    }

    /**
     * 获取可以包括所有Poi的矩形区域
     *
     * @return 矩形区域
     */
    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < mPois.size(); i++) {
            b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(), mPois.get(i).getLatLonPoint().getLongitude()));
        }
        return b.build();
    }


    protected BitmapDescriptor getBitmapDescriptor(int position) {
        // Null here; subclasses return their own icon.
        return null;
    }

    /**
     * 获取markeroption对象，返回的marker是为了实现地图上marker点的位置和图形。
     */
    protected MarkerOptions getMarkerOptions(int index) {
        // Position comes from the POI's LatLonPoint, and title, snippet and icon come from
        // overridable methods, so a subclass can change one part without rebuilding the whole
        // options.
        return new MarkerOptions()
                .position(
                        new LatLng(mPois.get(index).getLatLonPoint().getLatitude(),
                                mPois.get(index).getLatLonPoint().getLongitude()))
                .title(getTitle(index)).snippet(getSnippet(index))
                .icon(getBitmapDescriptor(index));
    }

    /**
     * 获取覆盖物的Title
     */
    protected String getTitle(int index) {
        return mPois.get(index).getTitle();
    }

    /**
     * 获取覆盖物的内容
     */
    protected String getSnippet(int index) {
        return mPois.get(index).getSnippet();
    }

    /**
     * 根据一个Marker来获取索引
     */
    public int getPoiIndex(Marker marker) {
        // Compares with Marker.equals and returns -1 when the marker was not added by this
        // overlay.
        for (int i = 0; i < mPoiMarks.size(); i++) {
            if (mPoiMarks.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回第index的poi的信息
     */
    public PoiItemWithArg getPoiItem(int index) {
        // Out-of-range indexes, including -1 from getPoiIndex, give null instead of throwing.
        if (index < 0 || index >= mPois.size()) {
            return null;
        }
        return mPois.get(index);
    }

    /**
     * 返回第index的marker的信息
     */
    public Marker getMarker(int index) {
        if (index < 0 || index >= mPoiMarks.size()) {
            return null;
        }
        return mPoiMarks.get(index);
    }

    /**
     * 返回相应poiId的index值
     *
     * @param poiId 搜索到的POI的ID
     * @return int
     */
    public int getPoiItemIndexByPoiId(String poiId) {
        // A null or empty id returns -1 without scanning.
        if (TextUtils.isEmpty(poiId)) {
            return -1;
        }
        for (int i = 0; i < mPois.size(); i++) {
            if (mPois.get(i).getPoiId().equals(poiId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * PoiItem plus a free tag object; the tag becomes the marker object and is the key for
     * getPoiItemByArg and zoomToSpan(List).
     */
    public static class PoiItemWithArg extends PoiItem {
        private Object arg;

        public PoiItemWithArg(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
            super(poiId, latLonPoint, title, snippet);
        }

        public void setArg(Object arg) {
            this.arg = arg;
        }

        public Object getArg() {
            return arg;
        }
    }

}
