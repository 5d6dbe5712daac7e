/*
 * Runs turn-by-turn driving navigation between a start point and an end point passed in the
 * launching intent. onCreate reads those points and a completion flag, then wires the layout's
 * navigation view to this activity as its listener. When the inherited navigation object reports
 * that it is ready, a drive route is calculated, unless the flag says that leg is already done. A
 * successful calculation sets the flag and starts guidance. From then on, each onResume starts
 * guidance again instead of recalculating.
 */
package com.milavan.ntms.app.zyb.activity.map;

import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.milavan.ntms.app.zyb.R;

import java.util.LinkedList;
import java.util.List;

public class NaviActivity extends BaseNaviActivity {

    public static String KEY_ENDPOINT = "key_end_point";
    public static String KEY_NAVI_COMPELETED = "key_navi_compeleted";
    public static String KEY_STARTPOINT = "key_start_point";

    private NaviLatLng mEndPoint = null;
    private NaviLatLng mStartPoint = null;

    //是否完成进入点到中心点之间的导航
    private boolean mIsNaviCompeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only when present, so a missing point stays null.
        if(getIntent() != null && getIntent().getParcelableExtra(KEY_STARTPOINT) != null){
            mStartPoint = getIntent().getParcelableExtra(KEY_STARTPOINT);
        }
        if(getIntent() != null && getIntent().getParcelableExtra(KEY_ENDPOINT) != null){
            mEndPoint = getIntent().getParcelableExtra(KEY_ENDPOINT);
        }
        if(getIntent() != null) {
            // A missing flag extra reads as false, which leads to a fresh route calculation once
            // navigation is initialized.
            mIsNaviCompeleted = getIntent().getBooleanExtra(KEY_NAVI_COMPELETED, false);
        }
        setContentView(R.layout.activity_navi);

        //必须放在布局文件后面
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The view gets the saved state so its own lifecycle follows this activity's.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mIsNaviCompeleted){
            //如果已经导航到中心点，则继续下一次导航
            mAMapNavi.startNavi(1);
        }
    }

    /**
     * Wraps the single start and end points into one-element lists, because calculateDriveRoute
     * takes lists; no via points are passed.
     */
    private void startCalculate(){
        // Without an end point it only shows a toast, so no route success callback and no guidance
        // follow.
        if(mEndPoint == null){
            Toast.makeText(this,"终点为空,不能计算.",Toast.LENGTH_SHORT).show();
            return;
        }
        List<NaviLatLng> mEndPoints = new LinkedList<NaviLatLng>();
        mEndPoints.add(mEndPoint);
        List<NaviLatLng> mStartPoints = new LinkedList<NaviLatLng>();
        mStartPoints.add(mStartPoint);
        mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, 0);
    }

    @Override
    public void onInitNaviSuccess() {
        Toast.makeText(this, "初始化成功,开始计算路线", Toast.LENGTH_SHORT).show();
        if(!mIsNaviCompeleted){
            //没有完成进入点到中心点的导航，则直接计算下一个导航
            startCalculate();

        }
    }

    /**
     * 当算路成功后回调
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {

        // Setting the flag makes a later onResume restart guidance directly rather than
        // calculating the route again.
        mIsNaviCompeleted = true;//计算路线完毕

        mAMapNavi.startNavi(1);
    }
}
