/*
 * Holds a goods-list reply: TXDWaybillGoodsData wraps a list of TXDWaybillGoodsItem, each carrying
 * names, codes, quantities, units, a status and flags.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTXDGoodsResponse extends BaseOutDo {
    public class TXDWaybillGoodsData {
        public List<TXDWaybillGoodsItem> result;
    }

    public class TXDWaybillGoodsItem {
        public String imgUrl;
        public String name;
        public String quantity;
        public String sellUnit;
        public String unit;
        public String code;
        public String comboSkuCode;
        public String goodsStatusName;
        public String goodsStatusCode;

        public String goodsId;
        public int packageMode;
        public String generatedComboSkuName;
        public boolean privacyFlag;


        public String spuUnit;
        public String sellQuantity;
        public String actualQuantityInStockUnit;
        public String sellQuantityInStockUnit;
    }

    public TXDWaybillGoodsData data;

    /**
     * Creates an empty wrapper when data is null, so the result is never null, though its result
     * list stays null until set. Reading the public field directly skips this step and can see
     * null.
     */
    public TXDWaybillGoodsData getData() {
        if (data == null) {
            data = new TXDWaybillGoodsData();
        }
        return data;
    }
}
