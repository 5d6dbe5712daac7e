package com.milavan.pickview.city;

import java.util.List;
import java.util.Map;

/**
 * The area data: its version, and the areas listed under their parent's id ("1" lists the
 * provinces).
 */
public class QueryDivisionResponseData {

    private int version;
    private Map<String, List<AddressAreaDO>> addressArea;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, List<AddressAreaDO>> getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(Map<String, List<AddressAreaDO>> addressArea) {
        this.addressArea = addressArea;
    }
}
