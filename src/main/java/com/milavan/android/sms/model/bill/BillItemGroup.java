/*
 * Serializable bean holding one receiver's details and their waybills. It has plain getters and
 * setters and no checks, so any field may be null until set.
 */
package com.milavan.android.sms.model.bill;

import java.io.Serializable;
import java.util.List;

/**
 * 一个收件人的运单组: a receiver's name, phone and address with the waybills sent to them.
 */
public class BillItemGroup implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the field layout still
     * matches.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String phoneNO;

    private String address;

    private List<BillItem> billItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNO() {
        return phoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        this.phoneNO = phoneNO;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<BillItem> getBillItems() {
        return billItems;
    }

    /**
     * Stores the caller's list itself, so changes made through either reference are seen by both.
     */
    public void setBillItems(List<BillItem> billItems) {
        this.billItems = billItems;
    }
}
