package com.milavan.one.hybrid.common.model;

/**
 * The data of a date-picker answer to JS: the picked date, in the page's format.
 */
public class CNPickModel {

    public String date;

    public CNPickModel(String date) {
        this.date = date;
    }
}
