/*
 * Models one transport order with its waybills, status codes and type flags, and derives delivery
 * and service state from them. The waybill list is created on first use; updateRelation points
 * each waybill back to this order, and setParent points the order to its ShopItem, so links run
 * from waybill to order to shop. Static helpers classify an order by group type, value-added
 * service flag and split pickup flag, and return false for a null order. Parcel writing and
 * reading walk the fields in one fixed order.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Intercept and sub-type constants share values such as 2 and 3 but belong to different fields,
 * interceptStatus and orderSubType, so compare each only with its own field.
 */
public class OrderItem implements Parcelable{
    // 新接任务
    public static final int TRANS_ORDER_CREATED = 100;
    // 已调度
    public static final int TRANS_ORDER_SCHEDULED = 200;
    // 送货中
    public static final int TRANS_ORDER_CARRIED = 300;
    // 在途
    public static final int TRANS_ORDER_ON_THE_WAY = 500;
    // 签收成功
    public static final int TRANS_ORDER_SIGN_SUCCESS = 600;
    // 签收失败
    public static final int TRANS_ORDER_SIGN_FAILED = 700;
    // 部分签收
    public static final int TRANS_ORDER_SIGN_PART = 800;

    // 订单子状态
    // 超仓订单
    public static final int TRANS_ORDER_SUB_TYPE_COMPOSE = 100;
    // 生成订单
    public static final int TRANS_ORDER_SUB_TYPE_SC = 1;
    // 新仓订单
    public static final int TRANS_ORDER_SUB_TYPE_XC = 2;
    // 区置仓订单
    public static final int TRANS_ORDER_SUB_TYPE_QZC = 3;
    //拦截成功（全部拦截成功）
    public static final int TRANS_ORDER_INTERCEPT_SUCCESS = 2;
    //拦截失败
    public static final int TRANS_ORDER_INTERCEPT_FAIL = 3;
    //正在拦截
    public static final int TRANS_ORDER_BEING_INTERCEPTED = 1;

    // 订单类型
    public static final String TRANS_ORDER_GROUP_TYPE_CJDB = "CJDB";// 超限订单
    /**
     * Group type codes are matched with equals against orderGroupType, so a null type matches none
     * of them.
     */
    public static final String TRANS_ORDER_GROUP_TYPE_ATS = "ATS"; // 按时达订单
    public static final String TRANS_ORDER_GROUP_TYPE_DJ = "DJ"; // 代配单
    public static final String TRANS_ORDER_GROUP_TYPE_DD = "DD"; // 代调单
    public static final String TRANS_ORDER_GROUP_TYPE_LST = "LST"; //代理进口订单

    //增值服务订单(vas), 0非增值服务订单，1增值服务订单；
    public static final String ORDER_VAS = "1";
    //拆单提货订单(pickUp：0 未拆单提货，1 拆单提货待取件，2拆单提货已取件，3拆单提货未取件)
    public static final String ORDER_PICK_UP_UN = "1";//拆单提货待取件
    /**
     * Any of the strings "1", "2" or "3" makes isPickupOrder true; "0", null or any other value
     * does not.
     */
    public static final String ORDER_PICK_UP_SUCC = "2";//拆单提货已取件
    public static final String ORDER_PICK_UP_FAIL = "3";//拆单提货未取件

    //订单支持的VAS状态，0增值服务完成，1增值服务未完成
    public static final String STATUS_VAS_UN_COMPLETE = "1";


    // cp_code
    private String cpCode;

    private String orderCode;

    /**
     * Defaults to 0, which matches no status constant, so a new order is neither finished nor
     * completed.
     */
    private int orderStatus;

    /**
     * Stays null until getWaybillList creates an empty LinkedList or setWaybillList replaces it;
     * toString and writeToParcel read the field directly and can see null.
     */
    private List<WaybillItem> waybillList;

    private String transOrderCode;
    private int orderSubType; // 订单子状态
    private String delayFlag; // 订单延迟标记

    private String orderGroupType; //订单类型
    private int interceptStatus;//是否拦截（拦截状态）0 未拦截，1正在拦截，2拦截成功，3拦截失败

    private String vas;//是否是增值服务订单；
    private String pickUp;//是否是拆单提货订单(pickUp：0 未拆单提货，1 拆单提货待取件，2拆单提货已取件，3拆单提货未取件)
    /**
     * Has no getter or setter here; it is read by isPlusFinish, filled by the Parcel constructor,
     * and left out of toString.
     */
    private String vasStatus;// 增值服务状态

    /**
     * Not written to the Parcel, so an unparcelled order has no parent until setParent is called.
     */
    private ShopItem mParent;

    /**
     * True for any of the three signed outcomes, or for any delayed order whatever its status; for
     * example status 300 with delayFlag "1" counts as finished.
     */
    public boolean isSendFinish() {

        return getOrderStatus() == TRANS_ORDER_SIGN_PART
                || getOrderStatus() == TRANS_ORDER_SIGN_FAILED
                || getOrderStatus() == TRANS_ORDER_SIGN_SUCCESS
                || isDelay();
    }

    /**
     * Same test as isSendFinish without the delay check, so the status 300 delayed order above
     * returns false here.
     */
    public boolean isSendCompeleted(){
        return getOrderStatus() == TRANS_ORDER_SIGN_PART
                || getOrderStatus() == TRANS_ORDER_SIGN_FAILED
                || getOrderStatus() == TRANS_ORDER_SIGN_SUCCESS;
    }

    public void setParent(ShopItem parent) {
        mParent = parent;
    }

    /**
     * Needed whenever the waybills must point back to this order, because neither setWaybillList
     * nor the Parcel constructor calls it; null entries are skipped, and a missing list becomes an
     * empty one.
     */
    public void updateRelation() {
        List<WaybillItem> list = getWaybillList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WaybillItem waybillItem = list.get(i);
            if (waybillItem != null) {
                waybillItem.setParent(this);
            }
        }
    }

    public int getOrderSubType() {
        return orderSubType;
    }

    public void setOrderSubType(int orderSubType) {
        this.orderSubType = orderSubType;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
    }

    /**
     * True whenever StringUtils.isEmpty rejects the flag, so any such value counts as a delay, not
     * only the "1" that setIsDelay writes.
     */
    public boolean isDelay(){
        return !StringUtils.isEmpty(getDelayFlag());
    }

    public void setIsDelay(){
        setDelayFlag("1");
    }

    public ShopItem getParent() {
        return mParent;
    }

    public OrderItem() {
    }

    /**
     * Counts null entries too, and creates the list if it is absent.
     */
    public int getWaybillCount() {
        return getWaybillList().size();
    }

    public List<WaybillItem> getWaybillList() {
        if (waybillList == null) {
            waybillList = new LinkedList<>();
        }
        return waybillList;
    }

    /**
     * Sums itemNum over the SKUs of the first waybill only; for a first waybill with SKUs of 2 and
     * 3 items the result is 5, whatever the later waybills hold. Returns 0 when the list is empty
     * or its first entry is null.
     */
    public int getSkuItemCount(){
        List<WaybillItem> waybillList = getWaybillList();
        int size = waybillList.size();
        if(size > 0 && waybillList.get(0) != null){
            List<SkuItem> skuItemList = waybillList.get(0).getOrderDetailList();
            int count = 0;
            if(skuItemList != null){
                for(SkuItem skuItem : skuItemList){
                    count = count + skuItem.getItemNum();
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Stores the given list as is, without linking its waybills to this order; call updateRelation
     * afterwards if those links are needed.
     */
    public void setWaybillList(List<WaybillItem> waybillList) {
        this.waybillList = waybillList;
    }




    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    /**
     * Changes only the waybills that getUnPickedWaybillList keeps, so setting 400 marks every
     * unpicked waybill as picked up while waybills already at 400 to 700 keep their own status.
     */
    public void setWaybillStatus(int status){
        List<WaybillItem> waybillItemList = getUnPickedWaybillList();
        int size = waybillItemList.size();
        for(int i = 0; i < size; i ++){
            WaybillItem item = waybillItemList.get(i);
            if(item != null){
                item.setWaybillStatus(status);
            }
        }
    }

    // 运单状态 400、500、600、700 视为已取件
    public List<WaybillItem> getUnPickedWaybillList(){
        // Builds a new list, so removing from it leaves waybillList unchanged, though the items
        // themselves are shared. For waybills with statuses 100, 400 and 300 it returns the 100
        // and 300 ones; nulls are dropped.
        List<WaybillItem> data = new LinkedList<>();
        List<WaybillItem> waybillList = getWaybillList();
        int size = waybillList.size();
        for(int i = 0; i < size; i++){
            WaybillItem waybillItem = waybillList.get(i);
            if(waybillItem != null && waybillItem.getWaybillStatus() != 400
                    && waybillItem.getWaybillStatus() != 500
                    && waybillItem.getWaybillStatus() != 600
                    && waybillItem.getWaybillStatus() != 700){
                data.add(waybillItem);
            }
        }
        return data;
    }

    public void setCpCode(String cpCodeCode) {
        this.cpCode = cpCodeCode;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getOrderGroupType() {
        return orderGroupType;
    }

    /**
     * Returns this so the two setters can be chained.
     */
    public OrderItem setOrderGroupType(String orderGroupType) {
        this.orderGroupType = orderGroupType;
        return this;
    }

    public int getInterceptStatus() {
        return interceptStatus;
    }

    public OrderItem setInterceptStatus(int interceptStatus) {
        this.interceptStatus = interceptStatus;
        return this;
    }

    public String getVas() {
        return vas;
    }

    public void setVas(String vas) {
        this.vas = vas;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }

    /**
     * Leaves out vasStatus and the parent link; the waybill list prints through each WaybillItem's
     * own toString.
     */
    @Override
    public String toString() {
        return "OrderItem{" +
                "cpCode='" + cpCode + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", orderStatus=" + orderStatus +
                ", waybillList=" + waybillList +
                ", transOrderCode='" + transOrderCode + '\'' +
                ", orderSubType=" + orderSubType +
                ", delayFlag='" + delayFlag + '\'' +
                ", orderGroupType='" + orderGroupType + '\'' +
                ", interceptStatus=" + interceptStatus +
                ", vas='" + vas + '\'' +
                ", pickUp='" + pickUp + '\'' +
                '}';
    }

    /**
     * DD单和DJ单都返回true
     */
    public static boolean isDJDDOrder(OrderItem item){
        // Constants sit on the left of equals, so a null group type gives false instead of
        // throwing.
        if(item == null){
            return false;
        }else if(TRANS_ORDER_GROUP_TYPE_DD.equals(item.getOrderGroupType())){
            return true;
        }else if(TRANS_ORDER_GROUP_TYPE_DJ.equals(item.getOrderGroupType())){
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "1" marks a value-added order; null, "0" or anything else gives false.
     */
    public static boolean isPlusOrder(OrderItem item){
        if(item == null){
            return false;
        }else if(ORDER_VAS.equals(item.getVas())){
            return true;
        }
        return false;
    }

    /**
     * An order without value-added service counts as finished; for a value-added order the answer
     * depends only on vasStatus.
     */
    public static boolean isPlusFinish(OrderItem item){
        if(item == null){
            return false;
        }else if(!isPlusOrder(item)){
            return true;
        }
        return isPlusFinish(item.vasStatus);
    }

    /**
     * Only "1" means unfinished; null, an empty string, "0" or any other value returns true.
     */
    public static boolean isPlusFinish(String status){
        if(TextUtils.isEmpty(status)){
            return true;
        }else if(STATUS_VAS_UN_COMPLETE.equals(status)){
            return false;
        }
        return true;
    }

    /**
     * Checked by value, so the pickup state "0" and unknown codes both give false.
     */
    public static boolean isPickupOrder(OrderItem item){
        if(item == null){
            return false;
        }else if(ORDER_PICK_UP_UN.equals(item.getPickUp())){
            return true;
        }else if(ORDER_PICK_UP_SUCC.equals(item.getPickUp())){
            return true;
        }else if(ORDER_PICK_UP_FAIL.equals(item.getPickUp())){
            return true;
        }
        return false;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field by field; adding, removing or reordering
     * a field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cpCode);
        dest.writeString(this.orderCode);
        dest.writeInt(this.orderStatus);
        // A null list is written as a marker that createTypedArrayList reads back as null, and
        // getWaybillList then supplies an empty list.
        dest.writeTypedList(this.waybillList);
        dest.writeString(this.transOrderCode);
        dest.writeInt(this.orderSubType);
        dest.writeString(this.delayFlag);
        dest.writeString(this.orderGroupType);
        dest.writeInt(this.interceptStatus);
        dest.writeString(this.vas);
        dest.writeString(this.pickUp);
        dest.writeString(this.vasStatus);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; mParent is not restored and
     * waybill links are not rebuilt here.
     */
    protected OrderItem(Parcel in) {
        this.cpCode = in.readString();
        this.orderCode = in.readString();
        this.orderStatus = in.readInt();
        this.waybillList = in.createTypedArrayList(WaybillItem.CREATOR);
        this.transOrderCode = in.readString();
        this.orderSubType = in.readInt();
        this.delayFlag = in.readString();
        this.orderGroupType = in.readString();
        this.interceptStatus = in.readInt();
        this.vas = in.readString();
        this.pickUp = in.readString();
        this.vasStatus = in.readString();
    }

    /**
     * Android uses this field to rebuild orders from a Parcel, and newArray supplies typed arrays
     * for lists and arrays of orders.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
