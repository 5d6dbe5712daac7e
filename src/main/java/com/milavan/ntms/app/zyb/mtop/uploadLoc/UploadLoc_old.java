/*
 * Uploads the device position through the location-upload MTOP call, either alone or tagged with a
 * business action code. Each upload starts from getRequest, which returns null when there is no
 * session and otherwise pre-fills the request from the last known fix. Plain uploads need a
 * taskCode from the cached vehicle details in mVehicleData and fetch them first when it is
 * missing; action uploads send the caller's codes instead. In both cases requestLocation waits for
 * one fresh fix, copies its latitude and longitude into the request, and sends it with a shared
 * result listener that only logs.
 */
package com.milavan.ntms.app.zyb.mtop.uploadLoc;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.GetVehicleDetailRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetVehicleDatailResponse;
import com.milavan.wireless.sdk.map.LocationManager;
import com.google.gson.Gson;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 上传定位接口
 */

public class UploadLoc_old {

    /**
     * Vehicle details shared by all calls. Only a successful fetch in requestVehicleInfo fills it,
     * and nothing clears it.
     */
    private static GetVehicleDatailResponse.Data mVehicleData;


    /**
     * 异步上传上传定位信息接口 (带action类型)
     */
    public static void asyncUploadLocation(Context context, String actionType,
                            String toCode, String loadOrderCode, String waybillList,
                            String orderCode, String transOrderCode) {
        // A null or empty actionType selects the plain upload; otherwise taskCode is passed as
        // null.
        if( TextUtils.isEmpty(actionType) ) {
            asyncUploadNormalLocation(context);
        } else {
            asyncUploadActionLocation(context, actionType, toCode, loadOrderCode, waybillList, orderCode, transOrderCode, null );
        }
    }

    public static void asyncUploadActionLocation(Context context, String actionType, String toCode,
                                                 String loadOrderCode, String waybillList,
                                                 String orderCode, String transOrderCode, String taskCode) {


        // getRequest returns null when there is no session, and that ends the upload before any
        // field is set.
        UploadLocRequest_2_0 uploadLocRequest = getRequest();
        // 未登录时不上传
        if (uploadLocRequest == null) {
            return;
        }

        //事件id actionType事件类型
        uploadLocRequest.setActionType(actionType);
        uploadLocRequest.setToCode(toCode);
        //装车单号
        uploadLocRequest.setLoadOrderCode(loadOrderCode);
        // 运单列表
        uploadLocRequest.setWaybillList(waybillList);
        // 订单编号(菜鸟要货编号)
        uploadLocRequest.setOrderCode(orderCode);
        // 面单标识
        uploadLocRequest.setTransOrderCode(transOrderCode);
        uploadLocRequest.setTaskCode(taskCode);
        // The position fields from getRequest stay as they were, but lat and lng are replaced by
        // the fresh fix before sending.
        requestLocation(context, uploadLocRequest );
    }


    /**
     * One listener instance serves every upload. The request travels as args so the callback can
     * log which coordinates went out.
     */
    private static MtopHelper.OnMtopResultListener<UploadLocResponse> mTopUploadLocationResultListener = new MtopHelper.OnMtopResultListener<UploadLocResponse>() {
        @Override
        public Class<UploadLocResponse> getGenericClass() {
            return UploadLocResponse.class;
        }

        @Override
        public void onResult(UploadLocResponse result, Object args) {
            // The cast holds because requestLocation passes the same request object as both
            // payload and args.
            UploadLocRequest_2_0 request = (UploadLocRequest_2_0) args;
            LogUtil.d("upload_location:ok_" + request.getLat() + "_" + request.getLng());
        }

        @Override
        public void onError(MtopResponse response, String errCode) {
            LogUtil.d("upload_location:error");
        }

        @Override
        public void doOnFirst() {

        }

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError() {

        }
    };

    private static void requestLocation( final Context context, final UploadLocRequest_2_0 uploadLocRequest) {
        // The listener carries the request in mArgs so the anonymous callback can fill it in and
        // send it.
        LocationManager.getInstance().registerLocationListener(context, new OnLocationWithArgsListener(uploadLocRequest) {
            @Override
            public void onLocationChanged(boolean isOk, AMapLocation aMapLocation) {
                Dlog.e("OnLocationDemo" , "" + isOk);
                // Unregistering on the first callback makes the listener one-shot, so each
                // registration produces at most one upload. A failed fix (isOk false) ends the
                // attempt with nothing sent.
                LocationManager.getInstance().unRegisterLocationListener(this);
                if( !isOk ) {
                    return;
                }
                mArgs.setLat(aMapLocation.getLatitude());
                mArgs.setLng( aMapLocation.getLongitude() );

                MtopHelper.asynRequestMtop(mArgs, mTopUploadLocationResultListener, mArgs);
            }
        });
    }

    private static void asyncUploadNormalLocation( final Context context ) {
        // The catch covers only the synchronous part; exceptions raised later inside async
        // callbacks are not caught here.
        try {
            // 构造请求参数
            UploadLocRequest_2_0 uploadLocRequest = getRequest();
            // 未登录时不上传
            if (uploadLocRequest == null) {
                return;
            }

            // 上传定位
            if( mVehicleData == null || TextUtils.isEmpty( mVehicleData.getTaskCode() ) ) {
                // 获取车上人信息
                requestVehicleInfo( context, uploadLocRequest );
            } else {
                // A cached vehicle record with a non-empty taskCode skips the fetch. A null record
                // or an empty taskCode triggers requestVehicleInfo, which sets taskCode and goes
                // on to requestLocation on success.
                uploadLocRequest.setTaskCode( mVehicleData.getTaskCode() );
                requestLocation( context, uploadLocRequest );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取车辆资料
     *
     * @param context
     * @param uploadLocRequest
     */
    private static void requestVehicleInfo( final Context context, final UploadLocRequest_2_0 uploadLocRequest) {
        // The request rides along as args and is cast back in onResult. If the fetch errors or
        // returns no data, nothing further happens and this upload is dropped.
        MtopHelper.asynRequestMtop(new GetVehicleDetailRequest(PermissionManager.getDefaultPermission()), new MtopHelper.OnMtopResultListener<GetVehicleDatailResponse>() {
            @Override
            public Class<GetVehicleDatailResponse> getGenericClass() {
                return GetVehicleDatailResponse.class;
            }

            @Override
            public void onResult(GetVehicleDatailResponse result, Object args) {

                if( result != null && result.getData() != null ) {
                    // The record is cached first and its taskCode is then copied into this
                    // request; a null taskCode from the server is copied as it is.
                    mVehicleData = result.getData();
                    ((UploadLocRequest_2_0)args).setTaskCode( mVehicleData.getTaskCode() );
                    requestLocation(context, ((UploadLocRequest_2_0)args) );
                }
            }

            @Override
            public void onError(MtopResponse response, String errCode) {

            }

            @Override
            public void doOnFirst() {

            }

            @Override
            public void doOnCompleted() {

            }

            @Override
            public void doOnError() {

            }
        }, uploadLocRequest);
    }

    /**
     * Builds a request pre-filled from LocationManager's last fix. With no session it returns
     * null. With a session but no last fix it returns lat = lng = 0.0001, with the other position
     * fields at their defaults (0 or null).
     */
    public static UploadLocRequest_2_0 getRequest() {
        if (TextUtils.isEmpty(UserManager.getSession())) {
            return null;
        }
        UploadLocRequest_2_0 uploadLocRequest = new UploadLocRequest_2_0(PermissionManager.getDefaultPermission());
        // 设置纬度信息
        if( LocationManager.getInstance().getLastLocation() != null ) {
            uploadLocRequest.setLat(LocationManager.getInstance().getLastLocation().getLatitude());
            uploadLocRequest.setLng(LocationManager.getInstance().getLastLocation().getLongitude());
            // 方向
            uploadLocRequest.setDirection( (double)LocationManager.getInstance().getLastLocation().getBearing() );
            // 卫星数
            uploadLocRequest.setSatelliteAmount( LocationManager.getInstance().getLastLocation().getSatellites() );
            //定位类型
            uploadLocRequest.setPositionType(getPositionType(LocationManager.getInstance().getLastLocation().getLocationType()));
            //速度
            uploadLocRequest.setVelocity(LocationManager.getInstance().getLastLocation().getSpeed());
            //精度
            uploadLocRequest.setPrecision(LocationManager.getInstance().getLastLocation().getAccuracy());
            //定位时间
            uploadLocRequest.setPositionTime( LocationManager.getInstance().getLastLocation().getTime() );
            //坐标系 ,高德使用的是gcj02:
            uploadLocRequest.setCoordinate("GCJ02");
            // Serialises the filled request with Gson only for a debug log; the object that gets
            // sent is not changed.
            Dlog.e("XXXXX" , "upload_geo:" +new Gson().toJson(uploadLocRequest).toString());
        } else {
            // Without a last fix both coordinates are 0.0001; requestLocation replaces them if a
            // fresh fix arrives.
            uploadLocRequest.setLat( 0.0001 );
            uploadLocRequest.setLng( 0.0001 );
        }
        return uploadLocRequest;
    }

    /**
     * Base for one-shot location listeners that need the request at hand; mArgs is public so the
     * anonymous subclass can read and fill it.
     */
    private abstract static class OnLocationWithArgsListener implements LocationManager.onLocationListener {
        public UploadLocRequest_2_0 mArgs;
        public OnLocationWithArgsListener(UploadLocRequest_2_0 uploadLocRequest) {
            mArgs = uploadLocRequest;
        }
    }

    /**
     * Maps the fix's numeric location type to the label sent in positionType: 1 gives "GPS", 5
     * gives "WIFI" and 6 gives "基站". Any other value, for example 2, matches no case and returns
     * "未知".
     */
    private static String getPositionType(int type) {
        //定位类型
        String positionType = "未知";
        switch (type) {
            case 1:
                positionType = "GPS";
                break;
            case 5:
                positionType = "WIFI";
                break;
            case 6:
                positionType = "基站";
                break;
        }
        return positionType;
    }

}
