/*
 * Holds an area with an address, id, polygon text and one area point, and turns the polygon text
 * into a list of points when asked. getPolygonList parses lazily through parseStringToPointArray
 * and parseStringToPoint and caches the result. The cached list is not parcelled; after transfer
 * it is rebuilt from the polygon string.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.wireless.locus.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class WayBillGroupArea implements Parcelable {
    private String address;
    private String id;
    private String polygon;
    private List<WayBillGroupAreaPoint> list;
    private WayBillGroupAreaPoint areaPoint;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolygon() {
        return polygon;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }

    /**
     * Parses only on the first call and keeps the list, so calling setPolygon after that does not
     * change what this returns.
     */
    public List<WayBillGroupAreaPoint> getPolygonList() {
        if(null == list) {
            list = parseStringToPointArray(polygon);
        }
        return list;
    }
    
    /**
     * Creates and keeps an empty point on first access, so the result is never null.
     */
    public WayBillGroupAreaPoint getAreaPoint() {
        if(null == areaPoint) {
            areaPoint = new WayBillGroupAreaPoint();
        }
        return areaPoint;
    }

    public void setAreaPoint(WayBillGroupAreaPoint areaPoint) {
        this.areaPoint = areaPoint;
    }

    /**
     * Takes the text between the first "((" and the first "))" and splits it on commas, so
     * "POLYGON((120.1 30.2,120.3 30.4))" gives two points. Blank input, a missing marker, or "))"
     * before "((" give an empty list, never null.
     */
    private List<WayBillGroupAreaPoint> parseStringToPointArray(String polyString) {
        List<WayBillGroupAreaPoint> t = new LinkedList<WayBillGroupAreaPoint>();
        if(StringUtils.isBlank(polyString)) {
            return t;
        }
        int start = polyString.indexOf("((");
        int end = polyString.indexOf("))");
        if(start < 0 || end < start) {
            return t;
        }
        String splitString = polyString.substring(start + 2, end);
        String[] splitArray = splitString.split(",");
        if(splitArray == null || splitArray.length == 0) {
            return t;
        }

        for(String s : splitArray) {
            WayBillGroupAreaPoint point = parseStringToPoint(s);
            // Malformed pairs are dropped, so the list can hold fewer points than the number of
            // commas plus one.
            if(point != null) {
                t.add(point);
            }
        }
        return t;
    }

    // Parses a "lng lat" pair; returns null if it is malformed.
    private WayBillGroupAreaPoint parseStringToPoint(String s) {
        if(StringUtils.isBlank(s)) {
            return null;
        }
        // Needs exactly two parts after trimming, so a pair with a double space splits into three
        // parts and is rejected.
        String[] posArray = s.trim().split(" ");
        if(posArray != null && posArray.length == 2) {
            String a = posArray[0];
            String b = posArray[1];
            if(!StringUtils.isBlank(a) && !StringUtils.isBlank(b)) {
                String lngString = a.trim();
                String latString = b.trim();
                double lat = 0L;
                double lng = 0L;
                try {
                    lng = Double.parseDouble(lngString);
                    lat = Double.parseDouble(latString);
                } catch(Exception e) {
                    return null;
                }

                // The text gives longitude first, but the constructor takes latitude first; for
                // "120.1 30.2" lat is 30.2 and lng is 120.1.
                return new WayBillGroupAreaPoint(lat, lng);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.id);
        dest.writeString(this.polygon);
        // The parsed list is not written; only the polygon text is sent, and getPolygonList
        // rebuilds the list from it.
        dest.writeParcelable(areaPoint, flags);
    }

    public WayBillGroupArea() {
    }

    protected WayBillGroupArea(Parcel in) {
        this.address = in.readString();
        this.id = in.readString();
        this.polygon = in.readString();
        this.areaPoint = in.readParcelable(WayBillGroupAreaPoint.class.getClassLoader());
    }

    public static final Creator<WayBillGroupArea> CREATOR = new Creator<WayBillGroupArea>() {
        @Override
        public WayBillGroupArea createFromParcel(Parcel source) {
            return new WayBillGroupArea(source);
        }

        @Override
        public WayBillGroupArea[] newArray(int size) {
            return new WayBillGroupArea[size];
        }
    };
}
