/*
 * Five string properties, each with a public getter and setter, so a bean-based parser can fill
 * them from matching JSON names; nothing is checked or converted.
 */
package com.milavan.pickview.city;

/**
 * One area as the area data lists it (parsed with fastjson).
 */
public class AddressAreaDO {

    private String areaId;
    private String areaName;
    private String areaEnglishName;
    /**
     * Links an area to its parent by id; nothing here checks that the parent exists.
     */
    private String fatherAreaId;
    private String areaNamePinyin;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaEnglishName() {
        return areaEnglishName;
    }

    public void setAreaEnglishName(String areaEnglishName) {
        this.areaEnglishName = areaEnglishName;
    }

    public String getFatherAreaId() {
        return fatherAreaId;
    }

    public void setFatherAreaId(String fatherAreaId) {
        this.fatherAreaId = fatherAreaId;
    }

    public String getAreaNamePinyin() {
        return areaNamePinyin;
    }

    public void setAreaNamePinyin(String areaNamePinyin) {
        this.areaNamePinyin = areaNamePinyin;
    }
}
