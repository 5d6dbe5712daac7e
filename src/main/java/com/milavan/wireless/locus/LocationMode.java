package com.milavan.wireless.locus;

/** How Locus locates. */
public enum LocationMode {
    High_Accuracy, Battery_Saving, Device_Sensors
}
