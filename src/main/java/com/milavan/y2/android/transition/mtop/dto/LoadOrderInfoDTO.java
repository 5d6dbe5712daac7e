/*
 * Plain data holder for a load order's summary, with one getter and setter per field and no logic
 * of its own.
 */
package com.milavan.y2.android.transition.mtop.dto;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;

/**
 * A load order's vehicle, driver and running totals.
 */
public class LoadOrderInfoDTO implements NoProguard {
    private String driverLicense;
    /**
     * The package total is kept as text, while the weight and volume totals are numbers.
     */
    private String packageSum;
    /**
     * Reads 0.0 when never set, whereas the string fields read null.
     */
    private double weightSum;
    private double volumeSum;
    private String driverName;
    /**
     * Driver details are stored exactly as given, with no format check.
     */
    private String driverPhone;

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getPackageSum() {
        return packageSum;
    }

    public void setPackageSum(String packageSum) {
        this.packageSum = packageSum;
    }

    public double getWeightSum() {
        return weightSum;
    }

    public void setWeightSum(double weightSum) {
        this.weightSum = weightSum;
    }

    public double getVolumeSum() {
        return volumeSum;
    }

    public void setVolumeSum(double volumeSum) {
        this.volumeSum = volumeSum;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
