/*
 * Holds one waybill's data for a delivery list: recipient and address, amounts, status code,
 * booking and arrival times, portrait entries and tags. It travels between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. Several getters derive values rather than return fields: address strings,
 * coordinates parsed from createGis, status groups from waybillStatus, and an appointment time
 * picked from portrait entries or booking fields. Setting the customer date or time resets both
 * booking times, so call order matters.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.response.GetCompensationStatusResponse;

import java.util.List;

public class WayBillItem implements Parcelable {

    public static final int TYPE_SEND = 1;

    /**
     * These codes, with the callback and replace codes below, are the only values isStatusSuccess
     * and isStatusFailure test waybillStatus against.
     */
    public static final int STATUS_DELIVERY_SUCCESS = 410;
    public static final int STATUS_DELIVERY_REJECTED = 420;
    public static final int STATUS_RETENTED = 400;

    public static final int TYPE_CALLBACK = 2;
    public static final int TYPE_REPLACE = 3;

    //有图
    public static final int STATUS_IMAGE_UPLOAD = 460;
    //回单拒收状态
    public static final int STATUS_CALLBACK_REJECTED = 520;
    /**
     * 510 and 610 count as success in isStatusSuccess and 520 counts as failure; 460 is in neither
     * group, so isStatusDelivery returns true for it.
     */
    public static final int STATUS_CALLBACK_SUCCESS = 510;
    //换单完成
    public static final int STATUS_REPLACE_SUCCESS = 610;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has null here; unlike
     * getReceiverMobile, the getter never replaces null with an empty string.
     */
    private String receiverPhone;
    /**
     * Both amounts default to 0 and are parceled as doubles, so their values survive a parcel
     * round trip.
     */
    private double amountReceivable = 0;
    private double refundAmount = 0;
    private String exceptionReason;

    /**
     * Both flags start true for a new item and are parceled as single bytes (1 or 0), so an
     * unparceled copy keeps whatever value was set.
     */
    private boolean allowCancel = true;
    private boolean isAllPicked = true;

    /**
     * Not parceled: an item rebuilt from a Parcel has 0 here. isIntercepting does not read this
     * field; it checks portrait entries instead.
     */
    private int interceptFlag = 0;


    /**
     * Public and not parceled, so a rebuilt copy starts at 0; toString still prints it.
     */
    public double mWeight = 0;

    /**
     * Not parceled; null after unparceling.
     */
    private String aoi;

    /**
     * 超时赔付状态
     */
    private
    @GetCompensationStatusResponse.CompensationStatus
    int compensationStatus = 3;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value is written in a fixed order that the Parcel constructor reads back one by one.
     * Adding, removing or reordering a write without the matching read shifts every later field
     * and corrupts it. interceptFlag, localSignState, aoi, mWeight, receiverPhone and mParent are
     * not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.waybillNo);
        dest.writeInt(this.waybillType);
        dest.writeString(this.rdcName);
        dest.writeString(this.receiverName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.town);
        dest.writeString(this.receiveAddress);
        dest.writeString(this.receiverMobile);
        dest.writeDouble(this.amountReceivable);
        dest.writeDouble(this.refundAmount);
        dest.writeString(this.supplierName);
        dest.writeString(this.businessRemark);
        dest.writeInt(this.waybillStatus);
        dest.writeString(this.exceptionReason);
        dest.writeString(this.createGis);
        dest.writeString(this.feedbackRemark);
        dest.writeString(this.nextSendTime);
        dest.writeString(this.expectDeliveryTime);
        dest.writeString(this.aliPhone);
        dest.writeInt(this.callCount);
        dest.writeInt(this.smsCount);
        // writeTypedList accepts a null list and records it as null, so createTypedArrayList in
        // the constructor gives back null rather than an empty list.
        dest.writeTypedList(this.appIconDescList);
        dest.writeString(this.dislikeSignWay);
        dest.writeDouble(this.mTempDistance);
        dest.writeString(this.customerPreDate);
        dest.writeString(this.customerPreTime);
        dest.writeLong(this.receiptTime);
        dest.writeString(this.cpCode);
        dest.writeString(this.earliestArriveTime);
        dest.writeString(this.latestArriveTime);
        dest.writeString(this.batchSeqNumber);
        dest.writeString(this.vasFlag);
        dest.writeByte(this.allowCancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAllPicked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.paymentType);
        dest.writeLong(this.transferEndTime);
        dest.writeLong(this.startBookTime);
        dest.writeLong(this.stopBookTime);
        // This flag is written as an int, not a byte, so the constructor must read it with
        // readInt; mixing widths would misalign the following reads.
        dest.writeInt(this.showCompensationMark ? 1 : 0);
        dest.writeInt(this.compensationStatus);
        dest.writeString(this.supplierCode);
        dest.writeTypedList(this.tagList);
        // writeParcelable also records the concrete class, which is why the constructor passes a
        // class loader when reading it back; a null value is allowed.
        dest.writeParcelable(this.phoneCallStatus, flags);
    }

    /**
     * Field initializers run before this body, so defaults such as selected = true or
     * startBookTime = -1 are replaced by the parceled values. Fields not in writeToParcel keep
     * their initializer defaults (0, null), not the values from the item that was written.
     */
    protected WayBillItem(Parcel in) {
        this.selected = in.readByte() != 0;
        this.waybillNo = in.readString();
        this.waybillType = in.readInt();
        this.rdcName = in.readString();
        this.receiverName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.town = in.readString();
        this.receiveAddress = in.readString();
        this.receiverMobile = in.readString();
        this.amountReceivable = in.readDouble();
        this.refundAmount = in.readDouble();
        this.supplierName = in.readString();
        this.businessRemark = in.readString();
        this.waybillStatus = in.readInt();
        this.exceptionReason = in.readString();
        this.createGis = in.readString();
        this.feedbackRemark = in.readString();
        this.nextSendTime = in.readString();
        this.expectDeliveryTime = in.readString();
        this.aliPhone = in.readString();
        this.callCount = in.readInt();
        this.smsCount = in.readInt();
        // The CREATOR passed here must belong to the list's element type; the list is rebuilt as
        // new objects.
        this.appIconDescList = in.createTypedArrayList(UserPortraitItem.CREATOR);
        this.dislikeSignWay = in.readString();
        this.mTempDistance = in.readDouble();
        this.customerPreDate = in.readString();
        this.customerPreTime = in.readString();
        this.receiptTime = in.readLong();
        this.cpCode = in.readString();
        this.earliestArriveTime = in.readString();
        this.latestArriveTime = in.readString();
        this.batchSeqNumber = in.readString();
        this.vasFlag = in.readString();
        this.allowCancel = in.readByte() != 0;
        this.isAllPicked = in.readByte() != 0;
        this.paymentType = in.readInt();
        this.transferEndTime = in.readLong();
        this.startBookTime = in.readLong();
        this.stopBookTime = in.readLong();
        this.showCompensationMark = in.readInt() != 0;
        this.compensationStatus = in.readInt();
        this.supplierCode = in.readString();
        this.tagList = in.createTypedArrayList(TagInfo.CREATOR);
        // The class loader lets the Parcel find the PhoneCallStatus class; the result is null if
        // null was written.
        this.phoneCallStatus = in.readParcelable(PhoneCallStatus.class.getClassLoader());
    }

    public int getInterceptFlag() {
        return interceptFlag;
    }

    public void setInterceptFlag(int interceptFlag) {
        this.interceptFlag = interceptFlag;
    }

    /**
     * localSignState is declared below, defaults to 0 and is not parceled.
     */
    public int getLocalSignState() {
        return localSignState;
    }

    public void setLocalSignState(int localSignState) {
        this.localSignState = localSignState;
    }

    private int localSignState;

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public String getAoi() {
        return aoi;
    }

    public int getCompensationStatus() {
        return compensationStatus;
    }

    public void setCompensationStatus(int compensationStatus) {
        this.compensationStatus = compensationStatus;
    }

    /**
     * 这个时间是指最晚配送时间
     */
    private long transferEndTime;

    /**
     * Parceled as a long and defaults to 0 when never set.
     */
    public long getTransferEndTime() {
        return transferEndTime;
    }

    public void setTransferEndTime(long transferEndTime) {
        this.transferEndTime = transferEndTime;
    }

    private String cpCode;

    public WayBillItem() {
    }

    public String getCpCode() {
        return cpCode;
    }

    /**
     * This setter and the other setters returning WayBillItem return this, so calls can be chained
     * on one item.
     */
    public WayBillItem setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    /**
     * Parceled last via writeParcelable; toString prints it first.
     */
    private PhoneCallStatus phoneCallStatus;

    public PhoneCallStatus getPhoneCallStatus() {
        return phoneCallStatus;
    }

    public void setPhoneCallStatus(PhoneCallStatus phoneCallStatus) {
        this.phoneCallStatus = phoneCallStatus;
    }

    /**
     * 网点中心保存的一个面单对应多个用户时，通过此字段进行区分
     */
    private String batchSeqNumber;

    public String getBatchSeqNumber() {
        return batchSeqNumber;
    }

    public WayBillItem setBatchSeqNumber(String batchSeqNumber) {
        this.batchSeqNumber = batchSeqNumber;
        return this;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public boolean isAllPicked() {
        return isAllPicked;
    }

    public void setAllPicked(boolean allPicked) {
        isAllPicked = allPicked;
    }


    /**
     * 支付类型
     */
    private int paymentType;

    public int getPaymentType() {
        return paymentType;
    }

    public WayBillItem setPaymentType(int paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    /**
     * 服务开始的预约时间
     */
    private long startBookTime = -1;

    /**
     * -1 marks an unset booking start; getAppointmentTime counts only values above 0, so both -1
     * and 0 mean no booking.
     */
    public long getStartBookTime() {
        return startBookTime;
    }

    public WayBillItem setStartBookTime(long startBookTime) {
        this.startBookTime = startBookTime;
        return this;
    }

    /**
     * 服务结束的预约时间
     */
    private long stopBookTime = -1;

    public long getStopBookTime() {
        return stopBookTime;
    }

    public WayBillItem setStopBookTime(long stopBookTime) {
        this.stopBookTime = stopBookTime;
        return this;
    }

    /**
     * 功能：
     * 判断订单的 vasFlag 是否为 true
     *
     * @return boolean
     */
    public boolean isVasFlag() {
        // Compares ignoring case, so "TRUE" or "True" give true, while null, "1" or "yes" give
        // false.
        return "true".equalsIgnoreCase(vasFlag);
    }

    /**
     * 客户预约日期
     */
    private String customerPreDate;

    public String getCustomerPreDate() {
        return customerPreDate;
    }

    /**
     * Also resets both booking times to -1, so setStartBookTime and setStopBookTime must be called
     * after this setter, or their values are lost.
     */
    public WayBillItem setCustomerPreDate(String customerPreDate) {
        this.customerPreDate = customerPreDate;
        setStartBookTime(-1);
        setStopBookTime(-1);
        return this;
    }

    /**
     * 客户预约时间
     */
    private String customerPreTime;

    public String getCustomerPreTime() {
        return customerPreTime;
    }

    /**
     * Like setCustomerPreDate, clears both booking times to -1; when building an item, set the
     * date and time first and the booking times last.
     */
    public WayBillItem setCustomerPreTime(String customerPreTime) {
        this.customerPreTime = customerPreTime;
        setStartBookTime(-1);
        setStopBookTime(-1);
        return this;
    }

    public String getExpectDeliveryTime() {
        return expectDeliveryTime;
    }

    public void setExpectDeliveryTime(String expectDeliveryTime) {
        this.expectDeliveryTime = expectDeliveryTime;
    }

    public String getAliPhone() {
        return aliPhone;
    }

    public void setAliPhone(String aliPhone) {
        this.aliPhone = aliPhone;
    }

    /**
     * Neither mParent nor aliPhone is read by the shown address or status methods; mParent is not
     * parceled and is null on a rebuilt copy, though toString prints it.
     */
    private WayItemGroup mParent;
    private String aliPhone;

    public WayItemGroup getmParent() {
        return mParent;
    }

    public void setmParent(WayItemGroup mParent) {
        this.mParent = mParent;
    }

    /**
     * Defaults to true and is the first value written to the parcel.
     */
    private boolean selected = true;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * True once callCount is above 0, so a single addCalled is enough.
     */
    public boolean isCalled() {
        return callCount > 0;
    }

    public boolean isSmsed() {
        return smsCount > 0;
    }

    /**
     * Adds one to callCount on each call with no upper bound; the count is parceled, so it
     * survives a round trip.
     */
    public void addCalled() {
        callCount++;
    }

    /**
     * Despite the set prefix, each call adds one to smsCount rather than storing a flag; isSmsed
     * then reports true.
     */
    public void setSmsed() {
        smsCount++;
    }

    public int getCallCount() {
        return callCount;
    }

    public int getSmsCount() {
        return smsCount;
    }

    private int callCount;
    private int smsCount;

    public List<UserPortraitItem> getAppIconDescList() {
        return appIconDescList;
    }

    public String getDislikeSignWay() {
        return this.dislikeSignWay;
    }

    /**
     * Public and shared by getDisplayAddress, getFullAddress, isTypeNeedShow, the intercept checks
     * and getAppointmentTime, which each read entries by their type string.
     */
    public List<UserPortraitItem> appIconDescList;

    private String dislikeSignWay; // 厌恶的配送方式

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }


    /**
     * Parceled as a double; 0 is the value clearDistance writes.
     */
    private double mTempDistance;

    public double getTempDistance() {
        return mTempDistance;
    }

    public void setTempDistance(double tempDistance) {
        this.mTempDistance = tempDistance;
    }

    /**
     * Only a positive distance counts, so the default 0, a value reset by clearDistance, or a
     * negative value all read as invalid.
     */
    public boolean isValidDistance() {
        return mTempDistance > 0;
    }

    public void clearDistance() {
        this.mTempDistance = 0;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public int getWaybillType() {
        return waybillType;
    }

    public void setWaybillType(int waybillType) {
        this.waybillType = waybillType;
    }

    public String getRdcName() {
        return rdcName;
    }

    public void setRdcName(String rdcName) {
        this.rdcName = rdcName;
    }

    /**
     * Replaces a null name with "" in the field itself, so after this call toString and the parcel
     * also show "" instead of null.
     */
    public String getReceiverName() {
        if (this.receiverName == null) {
            this.receiverName = "";
        }
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    /**
     * Same lazy replacement as getReceiverName: null becomes "" and is stored back into the field.
     */
    public String getReceiverMobile() {
        if (this.receiverMobile == null) {
            this.receiverMobile = "";
        }
        return receiverMobile;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public double getAmountReceivable() {
        return amountReceivable;
    }

    public void setAmountReceivable(double amountReceivable) {
        this.amountReceivable = amountReceivable;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getBusinessRemark() {
        return businessRemark;
    }

    public void setBusinessRemark(String businessRemark) {
        this.businessRemark = businessRemark;
    }

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getCreateGis() {
        return createGis;
    }

    public void setCreateGis(String createGis) {
        this.createGis = createGis;
    }

    public String getFeedbackRemark() {
        return feedbackRemark;
    }

    public void setFeedbackRemark(String feedbackRemark) {
        this.feedbackRemark = feedbackRemark;
    }

    /**
     * Most of these fields are parceled; waybillStatus drives the three isStatus methods, and
     * createGis is parsed by the coordinate getters.
     */
    private String waybillNo;
    private int waybillType;
    private String rdcName;
    private String receiverName;
    private String province;
    private String city;
    private String area;
    private String town;
    private String receiveAddress;
    private String receiverMobile;
    private String supplierName;
    private String supplierCode;
    private String businessRemark;
    private int waybillStatus;
    private boolean showCompensationMark;
    private String createGis; //lng,lat
    private String feedbackRemark;
    private String nextSendTime;

    /**
     * Prints every field, including ones not parceled; mParent, phoneCallStatus and the lists are
     * printed through their own toString.
     */
    @Override
    public String toString() {
        return "WayBillItem{" +
                "phoneCallStatus=" + phoneCallStatus +
                ", selected=" + selected +
                ", waybillNo='" + waybillNo + '\'' +
                ", waybillType=" + waybillType +
                ", rdcName='" + rdcName + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", town='" + town + '\'' +
                ", receiveAddress='" + receiveAddress + '\'' +
                ", receiverMobile='" + receiverMobile + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", amountReceivable=" + amountReceivable +
                ", refundAmount=" + refundAmount +
                ", supplierName='" + supplierName + '\'' +
                ", supplierCode='" + supplierCode + '\'' +
                ", businessRemark='" + businessRemark + '\'' +
                ", waybillStatus=" + waybillStatus +
                ", exceptionReason='" + exceptionReason + '\'' +
                ", createGis='" + createGis + '\'' +
                ", feedbackRemark='" + feedbackRemark + '\'' +
                ", nextSendTime='" + nextSendTime + '\'' +
                ", expectDeliveryTime='" + expectDeliveryTime + '\'' +
                ", customerPreDate='" + customerPreDate + '\'' +
                ", customerPreTime='" + customerPreTime + '\'' +
                ", vasFlag='" + vasFlag + '\'' +
                ", receiptTime=" + receiptTime +
                ", cpCode='" + cpCode + '\'' +
                ", earliestArriveTime='" + earliestArriveTime + '\'' +
                ", latestArriveTime='" + latestArriveTime + '\'' +
                ", batchSeqNumber='" + batchSeqNumber + '\'' +
                ", allowCancel=" + allowCancel +
                ", isAllPicked=" + isAllPicked +
                ", startBookTime=" + startBookTime +
                ", stopBookTime=" + stopBookTime +
                ", transferEndTime=" + transferEndTime +
                ", localSignState=" + localSignState +
                ", interceptFlag=" + interceptFlag +
                ", tagList=" + tagList +
                ", mWeight=" + mWeight +
                ", aoi='" + aoi + '\'' +
                ", showCompensationMark=" + showCompensationMark +
                ", compensationStatus=" + compensationStatus +
                ", paymentType=" + paymentType +
                ", aliPhone='" + aliPhone + '\'' +
                ", mParent=" + mParent +
                ", callCount=" + callCount +
                ", smsCount=" + smsCount +
                ", appIconDescList=" + appIconDescList +
                ", dislikeSignWay='" + dislikeSignWay + '\'' +
                ", mTempDistance=" + mTempDistance +
                '}';
    }

    /**
     * 面单标签，解析后填入此字段
     * 活鲜，冰冻，珍品，易碎
     */
    public List<TagInfo> tagList = null;
    /**
     * Kept as a raw string and read through isVasFlag, which turns it into a boolean.
     */
    private String vasFlag;

    /**
     * Parceled as a long; the three arrival fields are all included in writeToParcel.
     */
    private long receiptTime;
    private String earliestArriveTime;
    private String latestArriveTime;

    /**
     * Returns an empty string when there is no receive address; otherwise the address with one
     * leading space, e.g. "Road 5" gives " Road 5".
     */
    public String getSimpleAddress() {
        String simpleAddress = "";

        if (!StringUtils.isEmpty(getReceiveAddress())) {
            simpleAddress += " " + getReceiveAddress();
        }

        return simpleAddress;
    }

    /**
     * Joins area, town and receive address, adding a space before town and address and skipping
     * empty parts. For example, area "A", empty town and address "B" give "A B", while empty area
     * and town "T" give " T".
     */
    public String getDisplayAddress() {
        String shortAddress = "";

        if (!StringUtils.isEmpty(getArea())) {
            shortAddress += getArea();
        }
        if (!StringUtils.isEmpty(getTown())) {
            shortAddress += " " + getTown();
        }
        if (!StringUtils.isEmpty(getReceiveAddress())) {
            shortAddress += " " + getReceiveAddress();
        }

        // 类型为 "4" 的画像描述优先作为地址
        List<UserPortraitItem> iconDescList = getAppIconDescList();
        // Any portrait entry of type "4" with a non-empty desc replaces the built string; the
        // first such entry in list order wins, and type "4" entries with an empty desc are
        // skipped.
        if (iconDescList != null && iconDescList.size() > 0) {
            for (int i = 0; i < iconDescList.size(); i++) {
                UserPortraitItem iconDesc = iconDescList.get(i);
                if ("4".equals(iconDesc.getType())) {
                    if (!TextUtils.isEmpty(iconDesc.getDesc())) {
                        return iconDesc.getDesc();
                    }
                }
            }
        }
        return shortAddress;
    }

    /**
     * Province, city and area are joined with no separator; town and receive address each get a
     * leading space. Example: "P", "C", "A", empty town, "R" gives "PCA R". A type "4" portrait
     * entry overrides it as in getDisplayAddress.
     */
    public String getFullAddress() {
        String fullAddress = "";

        if (!StringUtils.isEmpty(getProvince())) {
            fullAddress += getProvince();
        }
        if (!StringUtils.isEmpty(getCity())) {
            fullAddress += getCity();
        }
        if (!StringUtils.isEmpty(getArea())) {
            fullAddress += getArea();
        }
        if (!StringUtils.isEmpty(getTown())) {
            fullAddress += " " + getTown();
        }
        if (!StringUtils.isEmpty(getReceiveAddress())) {
            fullAddress += " " + getReceiveAddress();
        }

        // 类型为 "4" 的画像描述优先作为地址
        List<UserPortraitItem> iconDescList = getAppIconDescList();
        if (iconDescList != null && iconDescList.size() > 0) {
            for (int i = 0; i < iconDescList.size(); i++) {
                UserPortraitItem iconDesc = iconDescList.get(i);
                if ("4".equals(iconDesc.getType())) {
                    if (!TextUtils.isEmpty(iconDesc.getDesc())) {
                        return iconDesc.getDesc();
                    }
                }
            }
        }
        return fullAddress;
    }

    /**
     * Accepts createGis only when it splits on commas into exactly two parts that both parse as
     * non-zero doubles. Example: "120.5,30.2" is valid, "120.5" has no comma, and "0,30.2" fails
     * the zero check.
     */
    public boolean isValidGeometry() {
        if (StringUtils.isEmpty(getCreateGis())) {
            return false;
        }

        if (!getCreateGis().contains(",")) {
            return false;
        }

        // String.split drops trailing empty strings, so "120.5,30.2," still gives two parts and
        // passes, while "1,2,3" gives three and fails.
        String[] lngLat = getCreateGis().split(",");
        if (lngLat == null || lngLat.length != 2) {
            return false;
        }

        try {
            double lat = Double.parseDouble(lngLat[0]);
            double lng = Double.parseDouble(lngLat[1]);
            // A zero in either part makes the whole value invalid; there is no range check, so any
            // other numbers pass.
            if (lat == 0 || lng == 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same checks as isValidGeometry and returns the second comma-separated number, or 0
     * when the string is empty, badly shaped, unparsable, or either part is zero. Example:
     * "120.5,30.2" returns 30.2.
     */
    public double getLatitude() {
        if (StringUtils.isEmpty(getCreateGis())) {
            return 0;
        }

        if (!getCreateGis().contains(",")) {
            return 0;
        }

        String[] lngLat = getCreateGis().split(",");
        if (lngLat == null || lngLat.length != 2) {
            return 0;
        }

        double lat = 0;
        double lng = 0;

        // A parse failure is swallowed, leaving 0 in the unparsed variable, so the zero check
        // below turns it into a 0 result.
        try {
            lat = Double.parseDouble(lngLat[0]);
            lng = Double.parseDouble(lngLat[1]);
        } catch (Exception e) {
        }
        if (lat == 0 || lng == 0) {
            return 0;
        }

        return lng;
    }

    /**
     * Returns the first comma-separated number, e.g. 120.5 for "120.5,30.2", and 0 in every case
     * isValidGeometry rejects.
     */
    public double getLongitude() {
        if (StringUtils.isEmpty(getCreateGis())) {
            return 0;
        }

        if (!getCreateGis().contains(",")) {
            return 0;
        }

        String[] lngLat = getCreateGis().split(",");
        if (lngLat == null || lngLat.length != 2) {
            return 0;
        }

        try {
            double lng = Double.parseDouble(lngLat[0]);
            double lat = Double.parseDouble(lngLat[1]);
            if (lng == 0 || lat == 0) {
                return 0;
            }
            return lng;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns both numbers in string order, so "120.5,30.2" yields {120.5, 30.2}; every case that
     * isValidGeometry rejects yields null instead of an array.
     */
    public double[] getLatLon() {
        if (StringUtils.isEmpty(getCreateGis())) {
            return null;
        }

        if (!getCreateGis().contains(",")) {
            return null;
        }

        String[] lngLat = getCreateGis().split(",");
        if (lngLat == null || lngLat.length != 2) {
            return null;
        }

        double lat = 0;
        double lng = 0;

        try {
            lat = Double.parseDouble(lngLat[0]);
            lng = Double.parseDouble(lngLat[1]);
        } catch (Exception e) {
            // After a parse failure the stack trace is printed and execution falls through; at
            // least one value is still 0, so the method returns null.
            e.printStackTrace();
        }
        if (lat == 0 || lng == 0) {
            return null;
        }
        return new double[]{lat, lng};
    }

    /**
     * 功能：
     * 判断订单中Tag是否包含生鲜
     *
     * @return boolean
     */
    public boolean hasFreshTag() {
        // A null or empty tag list means no fresh tag; otherwise the first tag whose isFresh is
        // true ends the scan.
        if (tagList == null || tagList.size() == 0) {
            return false;
        }
        for (TagInfo tag : tagList) {
            if (tag.isFresh()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Success means one of exactly three codes: 410, 510 or 610.
     */
    public boolean isStatusSuccess() {
        if (getWaybillStatus() == STATUS_DELIVERY_SUCCESS) {
            return true;
        }
        if (getWaybillStatus() == STATUS_CALLBACK_SUCCESS) {
            return true;
        }
        if (getWaybillStatus() == STATUS_REPLACE_SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Failure means one of exactly three codes: 520, 420 or 400.
     */
    public boolean isStatusFailure() {
        if (getWaybillStatus() == STATUS_CALLBACK_REJECTED) {
            return true;
        }
        if (getWaybillStatus() == STATUS_DELIVERY_REJECTED) {
            return true;
        }
        if (getWaybillStatus() == STATUS_RETENTED) {
            return true;
        }
        return false;
    }

    /**
     * Everything that is neither success nor failure counts as still in delivery, including 460,
     * the default 0 and any unknown code.
     */
    public boolean isStatusDelivery() {
        if (isStatusFailure()) {
            return false;
        }
        return !isStatusSuccess();
    }

    private String expectDeliveryTime;

    public long getReceiptTime() {
        return this.receiptTime;
    }

    public void setReceiptTime(long value) {
        this.receiptTime = value;
    }

    public String getNextSendTime() {
        return this.nextSendTime;
    }

    public void setNextSendTime(String nextSendTime) {
        this.nextSendTime = nextSendTime;
    }

    /**
     * An empty or null type never matches; otherwise true if any portrait entry has exactly that
     * type string.
     */
    public boolean isTypeNeedShow(String type) {
        if (TextUtils.isEmpty(type)) return false;
        List<UserPortraitItem> list = getAppIconDescList();
        if (list == null) return false;
        for (UserPortraitItem item : list) {
            if (type.equals(item.getType())) return true;
        }
        return false;
    }

    /**
     * True if any portrait entry has type "8" or "10"; because isSubIntercepting checks only "10",
     * a true result there always implies true here.
     */
    public boolean isIntercepting() {
        List<UserPortraitItem> list = getAppIconDescList();
        if (list != null) {
            for (UserPortraitItem item : list) {
                if ("8".equals(item.type)
                        || "10".equals(item.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches only type "10", so it is a narrower case of isIntercepting.
     */
    public boolean isSubIntercepting() {
        List<UserPortraitItem> list = getAppIconDescList();
        if (list != null) {
            for (UserPortraitItem item : list) {
                if ("10".equals(item.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Declared as an inner, non-static class, so each instance holds a reference to the
     * WayBillItem that created it. type stays null and time stays (0, 0) when no appointment
     * source applies.
     */
    public class AppointmentTimeResult {
        public String type;

        /**
         * Pair<A,B>
         * A不为0是有时间，B 为0 的时候代表单次时间
         */
        public Pair<Long, Long> time = new Pair<>(0L, 0L);

        /**
         * Only the first element decides: a time with first above 0 counts as present, whatever
         * second holds.
         */
        public boolean existAppointmentTime() {
            return time != null && time.first > 0;
        }
    }

    /**
     * Never returns null. It scans portrait entries for an urge time (type "6") and a redelivery
     * time (type "7"), then picks a single source for the result.
     */
    @NonNull
    public AppointmentTimeResult getAppointmentTime() {
        AppointmentTimeResult result = new AppointmentTimeResult();
        final long startTime = getStartBookTime();
        final long endTime = getStopBookTime();
        long urgeTime = 0L;
        long redeliveryTime = 0L;
        List<UserPortraitItem> appIconDescList = getAppIconDescList();
        if (appIconDescList != null) {
            // If several entries share type "6" or "7", the last one in list order wins, since
            // each match overwrites the earlier value.
            for (UserPortraitItem unit : appIconDescList) {
                if (unit.type != null) {
                    if (unit.type.equals("6")) {
                        urgeTime = unit.commonDate;
                    } else if (unit.type.equals("7")) {
                        redeliveryTime = unit.commonDate;
                    }
                }
            }
        }
        // The order is urge time, then redelivery time, then booking start, using the first source
        // above 0. Urge and redelivery give single times, with second set to 0.
        if (urgeTime > 0) {
            // 催派时间
            result.type = "催派";
            result.time = new Pair<>(urgeTime, 0L);
        } else if (redeliveryTime > 0) {
            // 再派时间
            result.type = "再派";
            result.time = new Pair<>(redeliveryTime, 0L);
        } else if (startTime > 0) {
            // 预约时间
            result.type = "预约";

            // A range is kept only when the end is positive and after the start. Example: start
            // 1000 and end 500 give (1000, 0), a single time; start 1000 and end 2000 give (1000,
            // 2000).
            if (endTime > 0 && endTime > startTime) {
                result.time = new Pair<>(startTime, endTime);
            } else {
                result.time = new Pair<>(startTime, 0L);
            }
        }

        return result;
    }

    public boolean isShowCompensationMark() {
        return showCompensationMark;
    }

    public void setShowCompensationMark(boolean showCompensationMark) {
        this.showCompensationMark = showCompensationMark;
    }

    public List<TagInfo> getTagList() {
        return tagList;
    }

    public String getEarliestArriveTime() {
        return earliestArriveTime;
    }

    public void setEarliestArriveTime(String earliestArriveTime) {
        this.earliestArriveTime = earliestArriveTime;
    }

    public String getLatestArriveTime() {
        return latestArriveTime;
    }

    public void setLatestArriveTime(String latestArriveTime) {
        this.latestArriveTime = latestArriveTime;
    }

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor and to
     * create typed arrays of them.
     */
    public static final Creator<WayBillItem> CREATOR = new Creator<WayBillItem>() {
        @Override
        public WayBillItem createFromParcel(Parcel source) {
            return new WayBillItem(source);
        }

        @Override
        public WayBillItem[] newArray(int size) {
            // Returns an array of the given size with every slot null; the framework fills it
            // afterwards.
            return new WayBillItem[size];
        }
    };
}
