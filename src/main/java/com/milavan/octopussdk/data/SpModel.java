/*
 * Entry written by SharedPreferencesHelper: the write time in epoch milliseconds plus the stored
 * string value.
 */
package com.milavan.octopussdk.data;

import java.io.Serializable;

public class SpModel implements Serializable {

    public SpModel() {
    }

    public SpModel(long time, String value) {
        this.time = time;
        this.value = value;
    }

    public long time;
    public String value;
}
