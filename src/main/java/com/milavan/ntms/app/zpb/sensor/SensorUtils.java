package com.milavan.ntms.app.zpb.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.milavan.middleware.common.XCommonManager;

/**
 * Whether this device can take part in the stairs survey: it needs both an accelerometer and a
 * gyroscope.
 */
public class SensorUtils {

    public static boolean canUpload() {
        Context context = XCommonManager.getContext();
        if (context == null) {
            return false;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null
                && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
