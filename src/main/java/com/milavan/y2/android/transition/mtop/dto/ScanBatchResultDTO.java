/*
 * Carries a single int package count as a bean with a getter and setter, implementing the
 * NoProguard marker interface.
 */
package com.milavan.y2.android.transition.mtop.dto;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;

public class ScanBatchResultDTO implements NoProguard {
    private int packageNum;

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getPackageNum() {
        return packageNum;
    }
}
