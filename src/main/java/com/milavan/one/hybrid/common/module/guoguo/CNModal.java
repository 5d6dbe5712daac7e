package com.milavan.one.hybrid.common.module.guoguo;

/**
 * The data of a modal's answer to JS: which button closed it ("confirm" or "cancel").
 */
public class CNModal {

    public String result;

    public CNModal(String result) {
        this.result = result;
    }
}
