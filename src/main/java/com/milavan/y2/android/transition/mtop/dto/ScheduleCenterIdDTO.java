package com.milavan.y2.android.transition.mtop.dto;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;

/**
 * The schedule centre that a scanned waybill belongs to.
 */
public class ScheduleCenterIdDTO implements NoProguard {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
