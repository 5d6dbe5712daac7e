/*
 * Carries the parsed reply of the warehouse query. getData overrides the mtop base method with the
 * narrower Data type, so callers read the warehouse list without a cast, and Data.result holds one
 * WareHouse per entry. All fields start null or zero and are filled through the setters, so a
 * reply without data leaves getData returning null.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of mtop.dms.wmphup.querywhrdcinfo: the warehouses (RDCs) the user may hand over in.
 */
public class WareHouseListResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper whose only field is the warehouse list; getResult is null until setResult runs.
     */
    public static class Data implements Serializable {
        private List<WareHouse> result;

        public List<WareHouse> getResult() {
            return result;
        }

        public void setResult(List<WareHouse> result) {
            this.result = result;
        }
    }

    public static class WareHouse implements Serializable {
        private String shipperName;
        private String shipperCode;
        private String shipperOutCode;
        /**
         * A plain int, so it reads 0 whenever it was never set.
         */
        private int category;

        public String getShipperName() {
            return shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public String getShipperOutCode() {
            return shipperOutCode;
        }

        public void setShipperOutCode(String shipperOutCode) {
            this.shipperOutCode = shipperOutCode;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
