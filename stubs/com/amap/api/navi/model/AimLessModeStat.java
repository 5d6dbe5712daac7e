// Stand-in for the AMap navigation SDK's AimLessModeStat: navigation state the SDK reports to listeners (never sent here).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
