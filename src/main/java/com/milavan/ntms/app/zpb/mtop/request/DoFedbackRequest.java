/*
 * Feedback request for one waybill, with DoFedbackResponse as the reply type. It carries result
 * types, an exception reason, a point, amounts, payment trace fields, an extend map and a position
 * string. The name constructor fills gis from the last known location, while the Parcel
 * constructor restores the fields that writeToParcel wrote, so the two must keep the same field
 * order. CREATOR is what Android uses to rebuild the object from a Parcel, and fields that
 * writeToParcel skips come back at their initial values after a round trip.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.utils.WifiScanResult;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈请求
 */
@MtopApi(
        api = "mtop.milavan.sms.practice.site.dofedback",
        clazz = DoFedbackResponse.class)
public class DoFedbackRequest extends BaseRequest implements Parcelable {

  /**
   * Rebuilds through the protected Parcel constructor; newArray only allocates an array of nulls
   * of the given size.
   */
  public static final Creator<DoFedbackRequest> CREATOR = new Creator<DoFedbackRequest>() {
    @Override
    public DoFedbackRequest createFromParcel(Parcel in) {
      return new DoFedbackRequest(in);
    }

    @Override
    public DoFedbackRequest[] newArray(int size) {
      return new DoFedbackRequest[size];
    }
  };

  /**
   * wifiList, wifiOpen, gpsOpen, utdid and weight are public and are not parcelled, so a copy made
   * through CREATOR has an empty list, false, false, null and 0.0.
   */
  public List<WifiScanResult> wifiList = new ArrayList<WifiScanResult>();

  public boolean wifiOpen;

  public boolean gpsOpen;

  public String utdid;

  public double weight;

  /**
   * It has a getter and a setter but is not parcelled either, so it is null in a copy.
   */
  private String goodsList = null;

  /**
   * There is no setter; it is written last and read last, so a copy keeps the original's value.
   */
  private String appHostSystem = "Android";

  private String waybillNo;

  /**
   * The three type codes are ints and stay 0 when not set.
   */
  private int backType;

  private int recipienceType;

  private int paymentType;

  private String exceptionReason;

  private String pointId;

  /**
   * May be null here, but after a round trip through a Parcel it is never null; see the Parcel
   * constructor.
   */
  private Map<String, String> extendMap;

  private String pointName;

  private String exceptionReasonValue;

  private String signTime;

  private String gis;

  /**
   * gisErrorCode and gisErrorInfo are plain strings set by callers; unlike gis, nothing here fills
   * them.
   */
  private String gisErrorCode;

  private String gisErrorInfo;

  private long postmanId;

  private double actualAmount;

  private double actualRefundAmount;

  private String feedbackRemark;

  private String recType;

  private String nextSendTime;

  /**
   * These three flags are parcelled as single bytes, 1 for true and 0 for false.
   */
  private boolean forceFeedback;

  private boolean called;

  private boolean smsed;


  //支付宝扫一扫
  private String payAccount;

  private String payTrace;

  private String terminalTrace;

  private String traceTime;

  private String issuer;

  private String deviceSupplier;

  //银联
  private String terminal;

  private String batchNo;

  private String voucherNo;

  /**
   * The point and payment setters return this so they can be chained, e.g.
   * request.setPayAccount(a).setPayTrace(b), while the other setters return void. These fields
   * have no getters here and are read back only through the parcel.
   */
  public DoFedbackRequest setPointId(String pointId) {
    this.pointId = pointId;
    return this;
  }

  public DoFedbackRequest setPointName(String pointName) {
    this.pointName = pointName;
    return this;
  }

  public String getExceptionReasonValue() {
    return exceptionReasonValue;
  }

  public void setExceptionReasonValue(String exceptionReasonValue) {
    this.exceptionReasonValue = exceptionReasonValue;
  }

  public String getGoodsList() {
    return goodsList;
  }

  public void setGoodsList(String goodsList) {
    this.goodsList = goodsList;
  }

  public String getRecType() {
    return recType;
  }

  public void setRecType(String recType) {
    this.recType = recType;
  }


  public boolean isForceFeedback() {
    return forceFeedback;
  }

  public void setForceFeedback(boolean forceFeedback) {
    this.forceFeedback = forceFeedback;
  }

  public boolean isCalled() {
    return called;
  }

  public void setCalled(boolean called) {
    this.called = called;
  }

  public boolean isSmsed() {
    return smsed;
  }

  public void setSmsed(boolean smsed) {
    this.smsed = smsed;
  }

  public DoFedbackRequest setTerminalTrace(String terminalTrace) {
    this.terminalTrace = terminalTrace;
    return this;
  }

  public DoFedbackRequest setTerminal(String terminal) {
    this.terminal = terminal;
    return this;
  }

  public DoFedbackRequest setBatchNo(String batchNo) {
    this.batchNo = batchNo;
    return this;
  }

  public DoFedbackRequest setVoucherNo(String voucherNo) {
    this.voucherNo = voucherNo;
    return this;
  }

  public DoFedbackRequest setPayAccount(String payAccount) {
    this.payAccount = payAccount;
    return this;
  }

  public DoFedbackRequest setPayTrace(String payTrace) {
    this.payTrace = payTrace;
    return this;
  }

  public DoFedbackRequest setTraceTime(String traceTime) {
    this.traceTime = traceTime;
    return this;
  }

  public DoFedbackRequest setIssuer(String issuer) {
    this.issuer = issuer;
    return this;
  }

  public DoFedbackRequest setDeviceSupplier(String deviceSupplier) {
    this.deviceSupplier = deviceSupplier;
    return this;
  }

  public String getWaybillNo() {
    return waybillNo;
  }

  public void setWaybillNo(String waybillNo) {
    this.waybillNo = waybillNo;
  }

  public int getBackType() {
    return backType;
  }

  public void setBackType(int backType) {
    this.backType = backType;
  }

  public int getRecipienceType() {
    return recipienceType;
  }

  public void setRecipienceType(int recipienceType) {
    this.recipienceType = recipienceType;
  }

  public int getPaymentType() {
    return paymentType;
  }

  public void setPaymentType(int paymentType) {
    this.paymentType = paymentType;
  }

  public String getExceptionReason() {
    return exceptionReason;
  }

  public void setExceptionReason(String exceptionReason) {
    this.exceptionReason = exceptionReason;
  }

  public String getSignTime() {
    return signTime;
  }

  public void setSignTime(String signTime) {
    this.signTime = signTime;
  }

  public String getGis() {
    return gis;
  }

  public void setGis(String gis) {
    this.gis = gis;
  }

  public long getPostmanId() {
    return postmanId;
  }

  public void setPostmanId(long postmanId) {
    this.postmanId = postmanId;
  }

  public double getActualAmount() {
    return actualAmount;
  }

  public void setActualAmount(double actualAmount) {
    this.actualAmount = actualAmount;
  }

  public void setActualRefundAmount(double actualRefundAmount) {
    this.actualRefundAmount = actualRefundAmount;
  }

  public double getActualRefundAmount() {
    return actualRefundAmount;
  }

  public String getFeedbackRemark() {
    return feedbackRemark;
  }

  public void setFeedbackRemark(String feedbackRemark) {
    this.feedbackRemark = feedbackRemark;
  }

  public String getNextSendTime() {
    return nextSendTime;
  }

  public void setNextSendTime(String nextSendTime) {
    this.nextSendTime = nextSendTime;
  }

  /**
   * Fills gis as longitude,latitude from the last known location, e.g. 120.5 and 30.25 give
   * "120.5,30.25". With no application or no location, gis stays null until setGis is called.
   */
  public DoFedbackRequest(String name) {
    super(name);
    if (ApplicationUtil.getApplication() != null) {
      SimpleLocation lastLocation = Locus.getLastLocation(ApplicationUtil.getApplication());
      if (lastLocation != null) {
        setGis(lastLocation.getLongitude() + "," + lastLocation.getLatitude());
      }
    }
  }

  public void setGisErrorCode(String gisErrorCode) {
    this.gisErrorCode = gisErrorCode;
  }

  public String getGisErrorCode() {
    return gisErrorCode;
  }

  public void setGisErrorInfo(String gisErrorInfo) {
    this.gisErrorInfo = gisErrorInfo;
  }

  public String getGisErrorInfo() {
    return gisErrorInfo;
  }

  public void setExtendMap(Map<String, String> extendMap) {
    this.extendMap = extendMap;
  }

  public Map<String, String> getExtendMap() {
    return extendMap;
  }


  /**
   * 0 reports no special contents such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // The write order is the format: the Parcel constructor reads the same fields in the same
    // order. A field added, removed or moved in one method must change the same way in the other,
    // or every later field is misread.
    parcel.writeString(waybillNo);
    parcel.writeInt(backType);
    parcel.writeInt(recipienceType);
    parcel.writeInt(paymentType);
    parcel.writeString(exceptionReason);
    parcel.writeString(pointId);
    // a missing map is written as an empty one
    if (extendMap == null) {
      parcel.writeInt(0);
    } else {
      // The count goes first, then key and value alternately, so a map {a=1, b=2} is written as 2,
      // "a", "1", "b", "2" in the map's iteration order.
      parcel.writeInt(extendMap.size());
      for (Map.Entry<String, String> entry : extendMap.entrySet()) {
        parcel.writeString(entry.getKey());
        parcel.writeString(entry.getValue());
      }
    }
    parcel.writeString(pointName);
    parcel.writeString(exceptionReasonValue);
    parcel.writeString(signTime);
    parcel.writeString(gis);
    parcel.writeString(gisErrorCode);
    parcel.writeString(gisErrorInfo);
    parcel.writeLong(postmanId);
    parcel.writeDouble(actualAmount);
    parcel.writeDouble(actualRefundAmount);
    parcel.writeString(feedbackRemark);
    parcel.writeString(recType);
    parcel.writeString(payAccount);
    parcel.writeString(payTrace);
    parcel.writeString(terminalTrace);
    parcel.writeString(traceTime);
    parcel.writeString(issuer);
    parcel.writeString(deviceSupplier);
    parcel.writeString(terminal);
    parcel.writeString(batchNo);
    parcel.writeString(voucherNo);
    parcel.writeString(nextSendTime);
    parcel.writeByte((byte) (forceFeedback ? 1 : 0));
    parcel.writeByte((byte) (called ? 1 : 0));
    parcel.writeByte((byte) (smsed ? 1 : 0));
    parcel.writeString(appHostSystem);
  }

  /**
   * Calls the superclass's no-argument constructor implicitly, so no name is passed up and no
   * location lookup happens, and gis is whatever was written. Field initializers still run first,
   * which is why unparcelled fields keep their initial values.
   */
  protected DoFedbackRequest(Parcel in) {
    waybillNo = in.readString();
    backType = in.readInt();
    recipienceType = in.readInt();
    paymentType = in.readInt();
    exceptionReason = in.readString();
    pointId = in.readString();
    // The count doubles as the initial capacity. A count of 0, including the one written for a
    // null map, gives an empty HashMap, so extendMap is never null after this constructor.
    int extendSize = in.readInt();
    extendMap = new HashMap<String, String>(extendSize);
    for (int i = 0; i < extendSize; i++) {
      String key = in.readString();
      String value = in.readString();
      extendMap.put(key, value);
    }
    pointName = in.readString();
    exceptionReasonValue = in.readString();
    signTime = in.readString();
    gis = in.readString();
    gisErrorCode = in.readString();
    gisErrorInfo = in.readString();
    postmanId = in.readLong();
    actualAmount = in.readDouble();
    actualRefundAmount = in.readDouble();
    feedbackRemark = in.readString();
    recType = in.readString();
    //支付宝扫一扫
    payAccount = in.readString();
    payTrace = in.readString();
    terminalTrace = in.readString();
    traceTime = in.readString();
    issuer = in.readString();
    deviceSupplier = in.readString();
    //银联
    terminal = in.readString();
    batchNo = in.readString();
    voucherNo = in.readString();
    nextSendTime = in.readString();
    // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
    forceFeedback = in.readByte() != 0;
    called = in.readByte() != 0;
    smsed = in.readByte() != 0;
    appHostSystem = in.readString();
  }
}
