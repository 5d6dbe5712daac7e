/*
 * A tree node built through its constructor and grown with addChild. Only the type, the id, the
 * name and the parent id can be read back.
 */
package com.milavan.pickview.city;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the area tree: a province holds its cities, a city its districts.
 */
public class AreaItem {

    private AreaType type;
    private String areaId;
    private String areaName;
    private String areaEnglishName;
    private String fatherAreaId;
    private String areaNamePinyin;
    /**
     * Never null: it starts empty, and addChild appends in call order with no duplicate check.
     * getChildren returns this same list, so changes made through it change the node.
     */
    private List<AreaItem> children = new ArrayList<AreaItem>();

    public AreaItem(AreaType type, String areaId, String areaName, String areaEnglishName,
                    String fatherAreaId, String areaNamePinyin) {
        this.type = type;
        this.areaId = areaId;
        this.areaName = areaName;
        this.areaEnglishName = areaEnglishName;
        this.fatherAreaId = fatherAreaId;
        this.areaNamePinyin = areaNamePinyin;
    }

    public void addChild(AreaItem child) {
        children.add(child);
    }

    public List<AreaItem> getChildren() {
        return children;
    }

    public AreaType getType() {
        return type;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFatherAreaId() {
        return fatherAreaId;
    }
}
