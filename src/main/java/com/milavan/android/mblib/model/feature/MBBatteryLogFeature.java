/*
 * Holds one battery reading for an MB battery report: status, charge source and health as text,
 * the rest as the broadcast's integers.
 */
package com.milavan.android.mblib.model.feature;

/**
 * The battery state, as the system's battery broadcast gives it.
 */
public class MBBatteryLogFeature extends MBBaseFeature {

    private String status;
    private String plugged;
    private String health;
    private int level;
    private int scale;
    private int temperature;
    private int voltage;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlugged(String plugged) {
        this.plugged = plugged;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    /**
     * Level counts against scale, so level 45 with scale 100 means 45 percent full.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
