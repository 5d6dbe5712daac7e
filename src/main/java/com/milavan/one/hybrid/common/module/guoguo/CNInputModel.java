package com.milavan.one.hybrid.common.module.guoguo;

/**
 * The data of a number-panel answer to JS: the number entered.
 */
public class CNInputModel {

    public String number;

    public CNInputModel(String number) {
        this.number = number;
    }
}
