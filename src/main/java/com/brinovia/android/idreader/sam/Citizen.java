/*
 * Holds the result of one card read as a plain mutable value object. The static factory getCitizen
 * fills the text fields and the decoded photo in one call. Raw photo bytes, fingerprint data, the
 * fingerprint flags and info strings, and the NFC id stay null (or false) until their setters are
 * called. Nothing is validated or copied: every getter returns exactly what was last set,
 * including null, and byte arrays are held by reference, so changing an array after setting it
 * changes what this object returns.
 */
package com.brinovia.android.idreader.sam;

import android.graphics.Bitmap;

/**
 * One identity card as read: its text fields, photo, fingerprints and, when a badge was tapped, the
 * badge's NFC id. licType is "C" for a Chinese card and "I" for a foreigner's permanent residence
 * card (then nation holds the country and enName the English name).
 */
public class Citizen {

    private String name;
    private String enName;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String id;
    private String depart;
    private String validityTime;
    private String createTime;
    private String licType;
    /**
     * Raw photo bytes, kept apart from photoBitmap; setting one never updates the other.
     */
    private byte[] photoByte;
    private Bitmap photoBitmap;
    private byte[] fingerByte;
    /**
     * Two fingerprint slots, independent of fingerByte, each with its own flag and info string
     * below.
     */
    private byte[] fingerByte1;
    private byte[] fingerByte2;
    /**
     * False by default; getCitizen leaves both flags false.
     */
    private boolean finger1True;
    private boolean finger2True;
    private String fingerInfo1;
    private String fingerInfo2;
    /**
     * Null unless setNfcId is called; getCitizen never fills it.
     */
    private String nfcId;

    /**
     * Argument order matters: eleven of the parameters are Strings, so swapping two of them (for
     * example birth and validityTime) still compiles and stores each value in the other field.
     */
    public static Citizen getCitizen(Bitmap photoBitmap, String name, String enName, String sex, String nation,
                                     String birth, String address, String id, String depart, String validityTime,
                                     String createTime, String licType) {
        // Uses the implicit public constructor, so callers can also start from an empty instance
        // and rely on setters alone.
        Citizen citizen = new Citizen();
        citizen.photoBitmap = photoBitmap;
        citizen.name = name;
        citizen.enName = enName;
        citizen.sex = sex;
        citizen.nation = nation;
        citizen.birth = birth;
        citizen.address = address;
        citizen.id = id;
        citizen.depart = depart;
        citizen.validityTime = validityTime;
        citizen.createTime = createTime;
        citizen.licType = licType;
        return citizen;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEnName() { return enName; }
    public void setEnName(String enName) { this.enName = enName; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getNation() { return nation; }
    public void setNation(String nation) { this.nation = nation; }
    public String getBirth() { return birth; }
    public void setBirth(String birth) { this.birth = birth; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDepart() { return depart; }
    public void setDepart(String depart) { this.depart = depart; }
    public String getValidityTime() { return validityTime; }
    public void setValidityTime(String validityTime) { this.validityTime = validityTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getLicType() { return licType; }
    public void setLicType(String licType) { this.licType = licType; }
    public void setPhotoByte(byte[] photoByte) { this.photoByte = photoByte; }
    public Bitmap getPhotoBitmap() { return photoBitmap; }
    public void setPhotoBitmap(Bitmap photoBitmap) { this.photoBitmap = photoBitmap; }
    public void setFingerByte(byte[] fingerByte) { this.fingerByte = fingerByte; }
    public byte[] getFingerByte1() { return fingerByte1; }
    public void setFingerByte1(byte[] fingerByte1) { this.fingerByte1 = fingerByte1; }
    public byte[] getFingerByte2() { return fingerByte2; }
    public void setFingerByte2(byte[] fingerByte2) { this.fingerByte2 = fingerByte2; }
    public void setFinger1True(boolean finger1True) { this.finger1True = finger1True; }
    public void setFinger2True(boolean finger2True) { this.finger2True = finger2True; }
    public void setFingerInfo1(String fingerInfo1) { this.fingerInfo1 = fingerInfo1; }
    public void setFingerInfo2(String fingerInfo2) { this.fingerInfo2 = fingerInfo2; }
    public String getNfcId() { return nfcId; }
    public void setNfcId(String nfcId) { this.nfcId = nfcId; }
}
