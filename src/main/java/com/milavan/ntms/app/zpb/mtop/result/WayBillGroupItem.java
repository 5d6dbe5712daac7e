/*
 * Holds a named group of WayBillItem entries for a grouped list, and can be passed through an
 * Android Parcel. getList, getCount and getItem expose the entries, and the list is created empty
 * on first access, so callers never see null. isValidGeometry reads the first entry's createGis
 * text as two numbers. GroupComparator uses those numbers to work out each group's distance from
 * one location, caches it in mTempDistance, and sorts by it.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.frame.FrameGroupItem;
import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wireless.sdk.map.location.MapUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WayBillGroupItem extends FrameGroupItem {
    public static final Parcelable.Creator<WayBillGroupItem> CREATOR = new Parcelable.Creator<WayBillGroupItem>() {
        public WayBillGroupItem createFromParcel(Parcel parcel) {
            return new WayBillGroupItem(parcel);
        }

        public WayBillGroupItem[] newArray(int size) {
            return new WayBillGroupItem[size];
        }
    };
    private String name;
    private List<WayBillItem> list;
    /**
     * Last distance worked out by GroupComparator. It is 0.0 until then, and any value of zero or
     * below is read as unknown. It is not written to the parcel, so a rebuilt copy starts at 0.0
     * again.
     */
    public double mTempDistance = 0.0D;

    public WayBillGroupItem() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WayBillItem> getList() {
        if(this.list == null) {
            this.list = new ArrayList();
        }

        return this.list;
    }

    public void setList(List<WayBillItem> list) {
        this.list = list;
    }

    public int getCount() {
        return this.getList().size();
    }

    /**
     * Gives null instead of throwing for a position outside the list; with 3 entries, positions -1
     * and 3 both return null.
     */
    public Object getItem(int position) {
        return position >= 0 && position < this.getCount()?this.getList().get(position):null;
    }

    /**
     * Reads name and then the list, after the superclass part, in the same order writeToParcel
     * writes them; changing one order without the other shifts every later field.
     */
    protected WayBillGroupItem(Parcel parcel) {
        super(parcel);
        this.name = parcel.readString();
        this.list = parcel.createTypedArrayList(WayBillItem.CREATOR);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.name);
        parcel.writeTypedList(this.list);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parses the "x,y" position of the first waybill; returns null if missing or not valid.
     */
    public double[] isValidGeometry() {
        if(this.list != null && this.list.size() != 0) {
            String createGis = this.list.get(0).getCreateGis();
            if(!ValidateUtil.validateEmpty(createGis) && createGis.contains(",")) {
                String[] parts = createGis.split(",");
                if(parts != null && parts.length == 2) {
                    double first = 0.0D;
                    double second = 0.0D;

                    // A failed parse leaves that value at 0.0, which the zero check below then
                    // rejects: "120.5,30.2" gives {120.5, 30.2}, while "120.5,abc", "0,30.2" and
                    // "1,2,3" all give null.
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
    public static final class GroupComparator implements Comparator<WayBillGroupItem> {
        private AMapLocation mLocation;

        public GroupComparator(AMapLocation location) {
            this.mLocation = location;
        }

        public int compare(WayBillGroupItem item, WayBillGroupItem other) {
            // Without a location every pair compares equal, so a stable sort keeps the current
            // order; otherwise null groups go to the end.
            if(this.mLocation == null) {
                return 0;
            } else if(item == null) {
                return 1;
            } else if(other == null) {
                return -1;
            } else {
                double[] geometry = item.isValidGeometry();
                if(geometry != null) {
                    // The cached distance is only overwritten when a position exists, so a group
                    // without one keeps whatever value it held before, 0.0 unless set. The parsed
                    // pair is passed in the same order as the location's longitude and latitude.
                    item.mTempDistance = MapUtil.calcDistance(geometry[0], geometry[1], this.mLocation.getLongitude(), this.mLocation.getLatitude());
                }

                double[] otherGeometry = other.isValidGeometry();
                if(otherGeometry != null) {
                    other.mTempDistance = MapUtil.calcDistance(otherGeometry[0], otherGeometry[1], this.mLocation.getLongitude(), this.mLocation.getLatitude());
                }

                // Unknown distances, zero or below, sort after known ones, and two unknowns
                // compare equal; distances 500 and 0 give -1, putting 500 first.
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
}
