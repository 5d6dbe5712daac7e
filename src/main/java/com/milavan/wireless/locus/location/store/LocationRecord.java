package com.milavan.wireless.locus.location.store;

import java.util.Date;

/**
 * A stored track point, in the short field names it is uploaded with: suc(cess), cs (coordinate
 * system), li (locating mode), ec / er (error code / info), lat, lon, sp(eed), be(aring),
 * ac(curacy), sa(tellites).
 */
public class LocationRecord {

    private boolean suc;
    private int cs;
    private int li;
    private int ec;
    private String er;
    private Date time;
    private double lat;
    private double lon;
    private float sp;
    private float be;
    private float ac;
    private int sa;

    public boolean isSuc() { return suc; }
    public void setSuc(boolean suc) { this.suc = suc; }
    public int getCs() { return cs; }
    public void setCs(int cs) { this.cs = cs; }
    public int getLi() { return li; }
    public void setLi(int li) { this.li = li; }
    public int getEc() { return ec; }
    public void setEc(int ec) { this.ec = ec; }
    public String getEr() { return er; }
    public void setEr(String er) { this.er = er; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public float getSp() { return sp; }
    public void setSp(float sp) { this.sp = sp; }
    public float getBe() { return be; }
    public void setBe(float be) { this.be = be; }
    public float getAc() { return ac; }
    public void setAc(float ac) { this.ac = ac; }
    public int getSa() { return sa; }
    public void setSa(int sa) { this.sa = sa; }
}
