/*
 * Holds one page of waybill rows plus its paging counts; as an IMTOPDataObject it can be filled
 * from a gateway answer.
 */
package com.milavan.ntms.app.zpb.mtop.data;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of waybills: the rows, the page's number, the number of pages and of records.
 */
public class PageWayBillData implements IMTOPDataObject {
    private List<WayBillItem> data;
    /**
     * All three counts are ints that default to 0, so a page never filled reports page 0 of 0 with
     * 0 records. With pageNumber 2 and pageCount 5, three more pages remain.
     */
    private int pageNumber;
    private int pageCount;
    private int recordCount;

    public List<WayBillItem> getData() {
        return data;
    }

    public void setData(List<WayBillItem> data) {
        this.data = data;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
