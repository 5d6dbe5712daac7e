package com.milavan.y2.android.transition.mtop.dto;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;

import java.util.List;

/**
 * The orders of a batch that have not left the warehouse yet.
 */
public class UnoutboundOrderListDTO implements NoProguard {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
