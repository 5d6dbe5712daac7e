// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route (none is calculated here).
package com.amap.api.navi.model;

public class AMapNaviPath {
    private int[] wayPointIndex = new int[0];
    private int allLength;

    /** Length of the path in metres. */
    public int getAllLength() { return allLength; }

    public int[] getWayPointIndex() { return wayPointIndex; }
}
