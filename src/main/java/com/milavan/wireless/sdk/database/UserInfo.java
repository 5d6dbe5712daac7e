package com.milavan.wireless.sdk.database;

/**
 * The receiver or sender of a task order (OrderNewModel): name, phone and address. Stored as JSON
 * text in the order's row.
 */
public class UserInfo {

    private String name;
    private String phone;
    private String address;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
