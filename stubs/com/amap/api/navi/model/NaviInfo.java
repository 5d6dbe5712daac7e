// Stand-in for the AMap navigation SDK's NaviInfo: navigation state the SDK reports to listeners (never sent here).
package com.amap.api.navi.model;

public class NaviInfo {
}
