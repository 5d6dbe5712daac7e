// Stand-in for the AMap navigation SDK's (TBT engine) TrafficFacilityInfo: reported to listeners (never sent here).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
