/*
 * Describes the parameters of a value-added order confirmation call: the MtopApi annotation ties
 * the class to ConfirmOrderResponse and the confirmOrder api name, and each field holds one
 * parameter. Callers fill it through setters that all return this, so a whole request can be built
 * in one chained expression, and read it back through the matching getters. It declares no
 * constructor, so it is made with the implicit no-argument one, which means BaseRequest must offer
 * a no-argument constructor too.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.ConfirmOrderResponse;

import java.util.List;

@MtopApi(clazz=ConfirmOrderResponse.class,api = "mtop.milavan.tms.csc.ValueAdded.confirmOrder")
public class ConfirmOrderRequest extends BaseRequest{
    /************************************************请求参数*****************************************/
    //合作伙伴code
    private  String cpCode;
    //商家订单号
    private String businessOrderCode;
    //服务代码列表(内部类型)
    private List<String> serviceCodeList;

    /**************************************请求参数（拼接传递）********************************************************/
    //货品规格code
    private String itemSpecificationCode;
    //货品规格值
    private String itemSpecification;
    //接单货品数量
    private int quantity;
    //拼接上传至服务端的地址
    private String serviceUploadImgs;

    /*************************************请求参数(选填)********************************/
    //附加服务类型(自定义)
    private List<String> newServiceCodeList;
    //货品ID
    private String itemId;
    //接单备注
    private String comment;



    public String getCpCode() {
        return cpCode;
    }

    public ConfirmOrderRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getBusinessOrderCode() {
        return businessOrderCode;
    }

    public ConfirmOrderRequest setBusinessOrderCode(String businessOrderCode) {
        this.businessOrderCode = businessOrderCode;
        return this;
    }

    public List<String> getServiceCodeList() {
        return serviceCodeList;
    }

    public ConfirmOrderRequest setServiceCodeList(List<String> serviceCodeList) {
        this.serviceCodeList = serviceCodeList;
        return this;
    }

    public String getItemSpecificationCode() {
        return itemSpecificationCode;
    }

    public ConfirmOrderRequest setItemSpecificationCode(String itemSpecificationCode) {
        this.itemSpecificationCode = itemSpecificationCode;
        return this;
    }

    public String getItemSpecification() {
        return itemSpecification;
    }

    public ConfirmOrderRequest setItemSpecification(String itemSpecification) {
        this.itemSpecification = itemSpecification;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public ConfirmOrderRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getServiceUploadImgs() {
        return serviceUploadImgs;
    }

    public ConfirmOrderRequest setServiceUploadImgs(String serviceUploadImgs) {
        this.serviceUploadImgs = serviceUploadImgs;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public ConfirmOrderRequest setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public List<String> getNewServiceCodeList() {
        return newServiceCodeList;
    }

    public ConfirmOrderRequest setNewServiceCodeList(List<String> newServiceCodeList) {
        this.newServiceCodeList = newServiceCodeList;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public ConfirmOrderRequest setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }
}
