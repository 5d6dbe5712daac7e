/*
 * Holds a group of WayBillItem tasks with its id, name, area data and three dispatching lists, and
 * can be passed through an Android Parcel. Each list and the area object is created empty on first
 * get, so these getters never return null. getCount and getItem work on the task list only, and
 * equals matches two groups by id and name, ignoring case. isValidGeometry and GroupComparator
 * sort groups by distance from one location, caching each distance in mTempDistance.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.frame.FrameGroupItem;
import com.milavan.ntms.app.zpb.model.WayBuildingGroup;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wireless.sdk.map.location.MapUtil;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class WayBillGroupItemV2 extends FrameGroupItem {
    /**
     * Distance cached by GroupComparator; 0.0 or below counts as unknown. It is not parceled, so a
     * rebuilt copy starts at 0.0.
     */
    public double mTempDistance = 0.0D;
    private String name;
    private String id;
    private WayBillGroupArea areaDataDO;
    private List<WayBillItem> postmanTaskDOList;
    private List<WayBillItem> dispatchingList;
    private List<WayItemGroup> dispatchingGroupList;
    private List<WayBuildingGroup> dispatchingBuildingGroupList;

    /**
     * Counts the dispatching list, not the task list that getCount uses; the list is created if
     * needed, so an untouched group gives 0.
     */
    public int getDispatchingWaybillItemCount() {
        return this.getDispatchingList().size();
    }

    public WayBillGroupItemV2() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaDataDO(WayBillGroupArea areaDataDO) {
        this.areaDataDO = areaDataDO;
    }

    public WayBillGroupArea getAreaDataDO() {
        // Makes and keeps an empty WayBillGroupArea on first call, so changes made to the returned
        // object stay with this group.
        if(this.areaDataDO == null) {
            this.areaDataDO = new WayBillGroupArea();
        }

        return this.areaDataDO;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostmanTaskDOList(List<WayBillItem> postmanTaskDOList) {
        this.postmanTaskDOList = postmanTaskDOList;
    }

    public List<WayBillItem> getPostmanTaskDOList() {
        if(this.postmanTaskDOList == null) {
            this.postmanTaskDOList = new LinkedList();
        }

        return this.postmanTaskDOList;
    }

    /**
     * The dispatching getters are synchronized on this object, so threads calling them at the same
     * time share one lazily made list instead of each creating its own.
     */
    public synchronized List<WayBillItem> getDispatchingList() {
        if(this.dispatchingList == null) {
            this.dispatchingList = new LinkedList();
        }

        return this.dispatchingList;
    }

    public synchronized List<WayItemGroup> getDispatchingGroupList() {
        if(this.dispatchingGroupList == null) {
            this.dispatchingGroupList = new LinkedList();
        }

        return this.dispatchingGroupList;
    }

    public synchronized List<WayBuildingGroup> getDispatchingBuildingGroupList() {
        if(this.dispatchingBuildingGroupList == null) {
            this.dispatchingBuildingGroupList = new LinkedList();
        }

        return this.dispatchingBuildingGroupList;
    }

    /**
     * Counts only postmanTaskDOList; the dispatching lists do not affect getCount or getItem.
     */
    public int getCount() {
        return this.getPostmanTaskDOList().size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < this.getCount()?this.getPostmanTaskDOList().get(position):null;
    }

    /**
     * Reads name, id, area and task list in the order writeToParcel writes them. The dispatching
     * lists are not in the parcel, so a rebuilt copy gets empty ones on first access.
     */
    protected WayBillGroupItemV2(Parcel parcel) {
        super(parcel);
        this.name = parcel.readString();
        this.id = parcel.readString();
        this.areaDataDO = (WayBillGroupArea)parcel.readParcelable(WayBillGroupArea.class.getClassLoader());
        this.postmanTaskDOList = parcel.createTypedArrayList(WayBillItem.CREATOR);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.name);
        parcel.writeString(this.id);
        parcel.writeParcelable(this.areaDataDO, flags);
        parcel.writeTypedList(this.postmanTaskDOList);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else if(!(o instanceof WayBillGroupItemV2)) {
            return false;
        } else if(o == this) {
            return true;
        } else {
            WayBillGroupItemV2 other = (WayBillGroupItemV2)o;
            // Two groups are equal when both ids and both names are non-null and match ignoring
            // case, for example ids "A1" and "a1" with names "North" and "NORTH". In every other
            // case the result is that of super.equals.
            return this.getId() != null && other.getId() != null && this.getId().equalsIgnoreCase(other.getId()) && this.getName() != null && other.getName() != null && this.getName().equalsIgnoreCase(other.getName())?true:super.equals(o);
        }
    }

    /**
     * Parses the "x,y" position of the first task; returns null if missing or not valid.
     */
    public double[] isValidGeometry() {
        // Goes through getPostmanTaskDOList, which creates the list when missing, so only an empty
        // task list reaches the null result here.
        if(this.getPostmanTaskDOList() != null && this.getPostmanTaskDOList().size() != 0) {
            String createGis = this.getPostmanTaskDOList().get(0).getCreateGis();
            if(!ValidateUtil.validateEmpty(createGis) && createGis.contains(",")) {
                String[] parts = createGis.split(",");
                if(parts != null && parts.length == 2) {
                    double first = 0.0D;
                    double second = 0.0D;

                    // A failed parse leaves that value at 0.0, which the zero check then rejects:
                    // "120.5,30.2" gives {120.5, 30.2}, while "abc,30.2", "120.5,0" and "1,2,3"
                    // give null.
                    try {
                        first = Double.parseDouble(parts[0]);
                        second = Double.parseDouble(parts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(first != 0.0D && second != 0.0D) {
                        return new double[]{first, second};
                    }

                    return null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Orders groups by distance to the given location; groups without a known distance come last.
     */
    public static final class GroupComparator implements Comparator<WayBillGroupItemV2> {
        private AMapLocation mLocation;

        public GroupComparator(AMapLocation location) {
            this.mLocation = location;
        }

        public int compare(WayBillGroupItemV2 item, WayBillGroupItemV2 other) {
            // Without a location every pair compares equal, so a stable sort keeps the current
            // order; otherwise null groups sort last.
            if(this.mLocation == null) {
                return 0;
            } else if(item == null) {
                return 1;
            } else if(other == null) {
                return -1;
            } else {
                double[] geometry = item.isValidGeometry();
                if(geometry != null) {
                    // The cache is only updated when a position parses, so a group without one
                    // keeps its earlier distance, 0.0 unless set before. The pair is passed ahead
                    // of the location's longitude and latitude, in that order.
                    item.mTempDistance = MapUtil.calcDistance(geometry[0], geometry[1], this.mLocation.getLongitude(), this.mLocation.getLatitude());
                }

                double[] otherGeometry = other.isValidGeometry();
                if(otherGeometry != null) {
                    other.mTempDistance = MapUtil.calcDistance(otherGeometry[0], otherGeometry[1], this.mLocation.getLongitude(), this.mLocation.getLatitude());
                }

                // Unknown distances sort after known ones, and two unknowns tie; with distances
                // 300 and 800 the result is -1, so 300 comes first.
                if(item.mTempDistance <= 0.0D && other.mTempDistance <= 0.0D) {
                    return 0;
                } else if(item.mTempDistance <= 0.0D) {
                    return 1;
                } else if(other.mTempDistance <= 0.0D) {
                    return -1;
                } else if(item.mTempDistance < other.mTempDistance) {
                    return -1;
                } else {
                    return item.mTempDistance > other.mTempDistance?1:0;
                }
            }
        }
    }

    public static final Parcelable.Creator<WayBillGroupItemV2> CREATOR = new Parcelable.Creator<WayBillGroupItemV2>() {
        public WayBillGroupItemV2 createFromParcel(Parcel parcel) {
            return new WayBillGroupItemV2(parcel);
        }

        public WayBillGroupItemV2[] newArray(int size) {
            return new WayBillGroupItemV2[size];
        }
    };
}
