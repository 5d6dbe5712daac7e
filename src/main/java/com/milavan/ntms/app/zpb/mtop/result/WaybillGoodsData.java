/*
 * Wraps a list of WaybillGoodsItem entries; getResult creates an empty list on first call, so it
 * never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import java.util.LinkedList;
import java.util.List;

public class WaybillGoodsData {
    private List<WaybillGoodsItem> result;

    public WaybillGoodsData() {
    }

    public List<WaybillGoodsItem> getResult() {
        if(this.result == null) {
            this.result = new LinkedList();
        }

        return this.result;
    }
}
