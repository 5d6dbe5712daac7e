/*
 * Navigation screen that starts GPS guidance either right away or after computing a drive route.
 * The start point, end point and a flag saying a route is already computed come from the intent.
 * With the flag set, onResume starts GPS navigation on every resume. Without it, init success
 * calculates a route from start to end, and route success sets the flag and starts navigation.
 * Further resumes then restart navigation too.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 导航 页面
 */
@UTPages(name = "Page_TMS_Navigation")public class NaviActivity extends BaseNaviActivity{
	/**
	 * Intent extra keys read in onCreate; they are not final.
	 */
	public static String KEY_STARTPOINT = "key_start_point";
	public static String KEY_ENDPOINT = "key_end_point";
	public static String KEY_NAVI_COMPELETED = "key_navi_compeleted";
	private NaviLatLng mEndPoint = null;              //终点经纬度
	private NaviLatLng mStartPoint = null;            //起点经纬度
    private boolean mIsNaviCompeleted = false;        //是否已算路成功并开始导航

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class sets up navigation and speech before the layout is inflated, so the later
		// calls here find mAMapNavi ready.
		super.onCreate(savedInstanceState);
		if(getIntent() != null && null != getIntent().getParcelableExtra(KEY_STARTPOINT)){
			mStartPoint = getIntent().getParcelableExtra(KEY_STARTPOINT);
		}
		if(getIntent() != null && null != getIntent().getParcelableExtra(KEY_ENDPOINT)){
			mEndPoint = getIntent().getParcelableExtra(KEY_ENDPOINT);	
		}
		if(getIntent() != null){
            mIsNaviCompeleted = getIntent().getBooleanExtra(KEY_NAVI_COMPELETED, false);

		}
		setContentView(R.layout.activity_navi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The view must receive the saved state here, before the base onResume forwards the
		// lifecycle to it.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        //开启当前点到终点的导航
        if(mIsNaviCompeleted){
            mAMapNavi.startNavi(1);     //1代表GPS导航
        }
    }

    /**
	 * 开始计算路线
	 */
	private void startCalculate() {
        // Without an end point no route request is made; a missing start point is not checked.
        if(mEndPoint == null){
            Toast.makeText(this,"终点为空,不能计算.",Toast.LENGTH_SHORT).show();
            return;
        }
		List<NaviLatLng> mEndPoints = new LinkedList<NaviLatLng>();
		mEndPoints.add(mEndPoint);
		List<NaviLatLng> mStartPoints = new LinkedList<NaviLatLng>();
		mStartPoints.add(mStartPoint);
		// One start, one end, no waypoints (null) and strategy value 0.
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, 0);
	}

	/**
	 * 导航初始化成功回调,这时候开始算路
	 */
	@Override
	public void onInitNaviSuccess() {
        Toast.makeText(this,"初始化成功,开始计算路线",Toast.LENGTH_SHORT).show();
		// When the intent says a route already exists, no new calculation runs; onResume starts
		// guidance instead.
		if(!mIsNaviCompeleted){
			startCalculate();
		}
	}

    /**
     * 路线计算成功回调
     */
	@Override
	public void onCalculateRouteSuccess(int[] routeId) {
		// Setting the flag makes later onResume calls restart guidance without recalculating.
		mIsNaviCompeleted = true;
		mAMapNavi.startNavi(1);     //1代表GPS导航
	}
}
