/*
 * Holds one row of the search list as a plain record. Its type picks the holder that draws it.
 * Result rows use the highlightable SearchText fields; header rows use content or wayBillCount.
 */
package com.milavan.ntms.app.zpb.widget.model;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

public class SearchItem {
    public String content;
    //快递单号
    public String wayBillNum;

    public SearchText title;
    public SearchText msg;

    public SearchText name;
    public SearchText waybill;
    public SearchText phone;
    public SearchText address;

    public int tag;
    //分类信息
    public SearchItemClass classification;

    public WayBillItem wayBillItem;

    @Type
    public int type = Type.today;

    public int wayBillCount;

    /**
     * Plain int constants used as the row-type values; a new item's type starts as today.
     */
    public @interface Type {
        int today = 0;
        int history = 1;
        int resultCount = 2;
        int subTitle = 3;
        int blank = 4;
    }
}
