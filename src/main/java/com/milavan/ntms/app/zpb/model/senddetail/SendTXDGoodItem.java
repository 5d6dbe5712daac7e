package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * Quantities are kept as strings as received and must be parsed before any arithmetic. Stock-unit
 * counts are held apart from sell-unit counts.
 */
public class SendTXDGoodItem extends FrameItem {

    public String quantity;             //数量
    public String imgUrl;               //图片
    public String name;                 //物品名称
    public String code;                 //物品编码
    public String unit;
    public String goodsStatusCode; // 商品状态码
    public String goodsStatusName; // 商品状态名称
    public String goodsId; // 商品码
    public String comboSkuCode; // 商品条码
    public int packageMode; // 套装标识
    public String comboSkuName; // 商品名称
    public boolean privacyFlag; // 是否需要加密 true 加密 false 不加密
    public String actualQuantityInStockUnit;    //对应的最小件数量
    public String spuUnit;                      //SPU主单位
    public String sellUnit;                     //SKU销售单位
    public String sellQuantity;                 //商品数量
    public String sellQuantityInStockUnit;      //最小件数量
}
