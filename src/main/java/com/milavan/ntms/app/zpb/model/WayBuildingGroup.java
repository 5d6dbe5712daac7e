/*
 * Groups WayItemGroup entries under one building position (longitude, latitude and aoi) with a
 * parent WayBillGroupItemV2. The item count decides whether the group is empty, single or a group,
 * and getWaybillCount adds up each item's mItems. Equality is decided by AnalyzeWayBillHelper
 * rather than by the fields.
 */
package com.milavan.ntms.app.zpb.model;

import com.milavan.ntms.app.zpb.fragment.helper.AnalyzeWayBillHelper;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;

import java.util.LinkedList;
import java.util.List;

public class WayBuildingGroup {
    private double lon;
    private double lat;
    private String aoi;
    private WayBillGroupItemV2 parent;

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public String getAoi() {
        return aoi;
    }

    /**
     * Created on the first getItems call; every method reads it through getItems, so none sees
     * null.
     */
    private List<WayItemGroup> mItems = null;

    public List<WayItemGroup> getItems() {
        if (mItems == null) {
            mItems = new LinkedList<WayItemGroup>();
        }

        return mItems;
    }

    public void setParent(WayBillGroupItemV2 parent) {
        this.parent = parent;
    }

    public WayBillGroupItemV2 getParent() {
        return parent;
    }

    public boolean isEmpty() {
        return getItems().size() == 0;
    }

    /**
     * For any size exactly one of isEmpty (0), isSingle (1) and isGroup (2 or more) is true.
     */
    public boolean isGroup() {
        return getItems().size() > 1;
    }

    public boolean isSingle() {
        return getItems().size() == 1;
    }

    /**
     * Returns the first item, or null when there are none.
     */
    public WayItemGroup getDefaultItem() {
        if (isEmpty()) {
            return null;
        }

        return getItems().get(0);
    }

    /**
     * Adds the sizes of each item's mItems, e.g. two items holding 3 and 4 waybills give 7.
     */
    public int getWaybillCount() {
        if (isEmpty()) {
            return 0;
        }

        int count = 0;
        for (int i = 0, size = getItems().size(); i < size; i++) {
            count += getItems().get(i).mItems.size();
        }
        return count;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Equal when obj is this instance or when the helper judges both to be the same building
     * group; otherwise it falls back to Object identity, which is false for a distinct object.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if(!(obj instanceof WayBuildingGroup)) {
            return false;
        } else {
            if(obj == this) {
                return true;
            }
            if(AnalyzeWayBillHelper.isSameBuildingGroupAndBuildingGroup(this,(WayBuildingGroup)obj)) {
                return true;
            }
            return super.equals(obj);
        }
    }

}
