/*
 * Shows the map points passed in the KEY_POI intent extra as markers, with their count in an info
 * text view and a back view that closes the screen. onFindViews reads the points and finds the
 * views, onRegisterViews attaches the back listener, and loadData adds one marker per point.
 */
package com.milavan.ntms.app.zyb.activity.alimap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;

import java.util.ArrayList;
import java.util.List;

public class AliMapActivity extends BaseAliMapActivity {

    //用于把地图上面的点传递给这个Activity进行显示
    public final static String KEY_POI = "ali_poi_point";

    private View mBackView;

    private List<MapPoint> mPoiPointList;

    private TextView mInfoView;

    /**
     * A click on the registered back view just finishes the activity.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AliMapActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getToolsParentViewId() {
        return R.layout.activity_ali_map;
    }
    
    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        super.onFindViews(savedInstanceState);
        // Reads the points before the views are found; a missing extra leaves the list null until
        // getPoiPointList replaces it.
        initVariable();

        mInfoView = (TextView) findViewById(R.id.map_ali_info_id);
        mBackView = findViewById(R.id.map_ali_back_id);
    }

    private void initVariable() {
        ArrayList<MapPoint> list = getIntent().getParcelableArrayListExtra(KEY_POI);
        if(list!=null && list instanceof List){
            mPoiPointList = list;
        }
    }

    @Override
    protected void onRegisterViews(Bundle savedInstanceState) {
        super.onRegisterViews(savedInstanceState);
        mBackView.setOnClickListener(mOnViewClickListener);
    }

    @Override
    protected void loadData(Bundle dataBundle) {
        super.loadData(dataBundle);
        List<MapPoint> poiList = getPoiPointList();
        // With no points, no markers are added and the info text is left unchanged.
        if(poiList == null || poiList.size() == 0){
            return;
        }

        int size = poiList.size();
        for (int i = 0; i < size; i++) {
            addMarker(poiList.get(i));
        }
        // For three points the text reads 待配门店(3).
        mInfoView.setText("待配门店("+poiList.size()+")");
    }

    /**
     * 得到显示在界面上的Poi点
     * @return
     */
    public List<MapPoint> getPoiPointList() {
        // Replaces a null list with an empty one, so callers never get null.
        if(mPoiPointList == null){
            mPoiPointList = new ArrayList<MapPoint>();
        }
        return mPoiPointList;
    }

}
