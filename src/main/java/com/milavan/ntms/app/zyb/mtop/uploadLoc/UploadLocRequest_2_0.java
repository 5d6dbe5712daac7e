/*
 * Parameter object for the location-upload MTOP call. The @MtopApi annotation ties the class to
 * the API name, to version 2.0 and to UploadLocResponse as the reply type. It holds position
 * fields filled from a location fix plus optional business codes for an event report. The public
 * constants are the action codes defined for actionType. Callers build it with a permission
 * string, set fields through the plain getters and setters, and pass it to
 * MtopHelper.asynRequestMtop.
 */
package com.milavan.ntms.app.zyb.mtop.uploadLoc;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 上传定位接口
 */
@MtopApi(api = "mtop.milavan.tms.trans.driver.dolocation", VERSION = "2.0", clazz = UploadLocResponse.class)
public class UploadLocRequest_2_0 extends BaseRequest {

    //到达:9600
    public static final String ACTIONTYPE_ARRIVE = "9600";
    //收到单据：9100
    public static final String ACTIONTYPE_BILL_RECEIVE = "9100";
    //装车任务 9300
    public static final String ACTIONTYPE_CARRIED = "9300";
    //开始执行调度任务 9200
    public static final String ACTIONTYPE_SCHEDULED = "9200";
    //取消装车 9350
    public static final String ACTIONTYPE_UNCARRIED = "9350";
    //取消调度 9250
    public static final String ACTIONTYPE_UNSCHEDULED = "9250";
    //开始干线装车 9560
    public static final String ACTIONTYPE_TRUNK_ARRIVER = "9560";
    //干线开始卸货 9570
    public static final String ACTIONTYPE_TRUNK_DEPATCH = "9570";

    //提货:9400
    public static final String ACTIONTYPE_PICK_UP = "9400";
    //签收:9700
    public static final String ACTIONTYPE_SIGN = "9700";
    //中包发运:9500
    public static final String ACTIONTYPE_SHIP = "9500";
    //取消中包发运:9550
    public static final String ACTIONTYPE_UNSHIP = "9550";
    //四级反馈开始签收。9720
    public static final String ACTIONTYPE_SIGN_REF = "9720";
    //部分签收中
    public static final String ACTIONTYPE_SIGNPART = "9710";
    //开始装车
    public static final String ACTIONTYPE_LOAD = "9900";
    //开始卸货
    public static final String ACTIONTYPE_UNLOAD = "9950";


    /**
     * [必填]任务taskCode
     */
    private String taskCode;

    /**
     * [必填]纬度,e.g.：GCJ-02
     */
    private double lat;

    /**
     * [必填]经度,e.g.：GCJ-02
     */
    private double lng;

    /**
     * [非必填]事件id
     * <p/>
     * actionType事件类型
     * 1. 到达:9600
     * 2. 提货 : 9400 + 运单号
     * 3. 签收:9700 +ownertwaybillcode+waybillcode+envcode
     * 5. 中包发运:9500+toCode +loadOrderCode + waybillList(多个运单逗号分隔) + taskCode
     */
    private String actionType;

    /**
     * Optional destination code sent with an event; UploadLoc_old copies it from the caller
     * without checks.
     */
    private String toCode;

    /**
     * [非必填]装车单号
     */
    private String loadOrderCode;

    /**
     * [非必填]运单号列表(长度1024)
     */
    private String waybillList;

    /**
     * [非必填]订单编号
     */
    private String orderCode;

    /**
     * [非必填]面单标识
     */
    private String transOrderCode;

    /**
     * [非必填]方向
     */
    private double direction;

    /**
     * [非必填]卫星数(最小值：0，最大值：100)
     */
    private int satelliteAmount;

    /**
     * [非必填]定位类型
     */
    private String positionType;

    /**
     * GPS速度
     */
    private double velocity;

    /**
     * [非必填]GPS精度(最小值：0，最大值：999999)
     */
    private double precision;

    /**
     * [非必填]坐标系，枚举：{@Value: "GCJ02", @Description: "国测局坐标系(火星坐标系，高德使用)这是中国官方坐标系"}、{@Value: "WGS84", @Description: "WGS84地心坐标系,GPS获得"}、{@Value: "BAIDU", @Description: "百度坐标系，百度使用"}
     */
    private String coordinate;

    /**
     * [非必填]定位时间，时间戳，毫秒
     */
    private long positionTime;

    /**
     * The permission string goes to BaseRequest; the shown callers take it from
     * PermissionManager.getDefaultPermission().
     */
    public UploadLocRequest_2_0(String permission) {
        super(permission);
    }

    /**
     * lat and lng stay 0.0 until set. getRequest in UploadLoc_old fills them from the last fix, or
     * with 0.0001, and the location callback overwrites them before the request is sent.
     */
    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }


    /**
     * Its field comment marks it as required, yet nothing here checks it, so a request sent
     * without it carries null.
     */
    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskCode() {
        return taskCode;
    }

    /**
     * Any string is accepted; the ACTIONTYPE_ constants above are the values defined for it.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getToCode() {
        return toCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    /**
     * No length check is made here; the 1024 limit in the field comment is not enforced anywhere
     * in this class.
     */
    public void setWaybillList(String waybillList) {
        this.waybillList = waybillList;
    }

    public String getWaybillList() {
        return waybillList;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public double getDirection() {
        return direction;
    }

    /**
     * Filled from the fix's bearing, a float widened to double.
     */
    public void setDirection(double direction) {
        this.direction = direction;
    }

    public int getSatelliteAmount() {
        return satelliteAmount;
    }

    /**
     * Not clamped to the documented 0 to 100 range; the value from the fix is stored as it is.
     */
    public void setSatelliteAmount(int satelliteAmount) {
        this.satelliteAmount = satelliteAmount;
    }

    public String getPositionType() {
        return positionType;
    }

    /**
     * Holds a label string such as "GPS", "WIFI", "基站" or "未知", made by getPositionType in
     * UploadLoc_old, not the raw numeric type.
     */
    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public double getVelocity() {
        return velocity;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public double getPrecision() {
        return precision;
    }

    /**
     * Not clamped to the documented 0 to 999999 range.
     */
    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public String getCoordinate() {
        return coordinate;
    }

    /**
     * The shown code sets only "GCJ02", and only when a last fix exists; otherwise the field stays
     * null.
     */
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public long getPositionTime() {
        return positionTime;
    }

    /**
     * Millisecond timestamp taken from the fix's time; it stays 0 when no fix was available.
     */
    public void setPositionTime(long positionTime) {
        this.positionTime = positionTime;
    }


}
