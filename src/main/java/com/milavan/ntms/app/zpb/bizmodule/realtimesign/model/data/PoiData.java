/*
 * Plain holder for one point of interest: its coordinates, distance, address text and a selection
 * flag.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data;

public class PoiData {
    public boolean selected;
    public int distance; //距用户当前定位距离
    public String title;	//对应poi的名称
    public String snippet; //对应poi的代表地址
    public String address; //对应poi的地址
    public double lat;
    public double lng;
}
