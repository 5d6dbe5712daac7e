// Stand-in for the AMap navigation SDK's AMapNaviInfo: navigation state the SDK reports to listeners (never sent here).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
