/*
 * Plain Serializable bean: private fields, each with a getter and setter that store and return
 * values without any check. Being Serializable, the whole object can go into a Bundle or Intent.
 * Its id and name feed the IM login in IMInitialization.login.
 */
package com.milavan.sdk.user.entity;

import java.io.Serializable;

/**
 * A logged-in account as the account service hands it out: one per session type (person,
 * enterprise, default). faceVerificationStatus is 1 when the real-name face check passed and -1
 * when it did not.
 */
public class User implements Serializable {

    /**
     * Kept as text, but IMInitialization.login parses it as a long and skips the IM login, logging
     * a warning, when it is not numeric.
     */
    private String userId;
    private String openID;
    private String name;
    private String phone;
    private String cpCode;
    private String company;
    private String city;
    private String workStation;
    private String employeeNo;
    private String identityCard;
    private String alipayId;
    private String alipayAccount;
    private String avatarUrl;
    private String duty;
    /**
     * An int that is 0 when never set, a value that is neither passed (1) nor failed (-1).
     */
    private int faceVerificationStatus;

    /**
     * May be null; Long.parseLong(null) throws NumberFormatException, so IMInitialization.login
     * then skips the IM login just as it does for a non-numeric id.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    /**
     * Passed unchanged as the IM contact's name by IMInitialization.login, null included.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWorkStation() {
        return workStation;
    }

    public void setWorkStation(String workStation) {
        this.workStation = workStation;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getFaceVerificationStatus() {
        return faceVerificationStatus;
    }

    /**
     * Stores any int; nothing restricts it to 1 or -1.
     */
    public void setFaceVerificationStatus(int faceVerificationStatus) {
        this.faceVerificationStatus = faceVerificationStatus;
    }
}
