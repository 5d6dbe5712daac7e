/*
 * Holds a device's manufacturer, brand, model, hardware and OS version strings. They are set once
 * through the package-private constructor and then only read through getters.
 */
package com.milavan.middleware.common.utils;

/**
 * What the device says about itself (android.os.Build).
 */
public class DeviceInfo {

    private final String buildManufacturer;
    private final String buildBrand;
    private final String buildModel;
    private final String buildHardware;
    private final String osVersion;

    /**
     * Values are stored as given, with no null replacement, unlike DeviceModel, so a getter
     * returns null when null was passed in.
     */
    DeviceInfo(String buildManufacturer, String buildBrand, String buildModel, String buildHardware, String osVersion) {
        this.buildManufacturer = buildManufacturer;
        this.buildBrand = buildBrand;
        this.buildModel = buildModel;
        this.buildHardware = buildHardware;
        this.osVersion = osVersion;
    }

    public String getBuildManufacturer() {
        return buildManufacturer;
    }

    public String getBuildBrand() {
        return buildBrand;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public String getBuildHardware() {
        return buildHardware;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
