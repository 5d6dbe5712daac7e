/*
 * Runs as a started service that is never bound. onStartCommand accepts a request, registers the
 * device's accelerometer and gyroscope, and posts finishCollect COLLECT_MILLIS later on the main
 * looper. Each sensor event adds one timestamped sample to mAccList or mGyrList. finishCollect
 * then unregisters, packs the intent's extras and both sample lists into one JSON record, passes
 * it to SensorDbManager under the user id, and stops the service. mCollecting allows only one
 * record at a time, so a start that arrives mid-record is ignored rather than restarting it, and
 * onDestroy drops the pending finish and the listeners.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the accelerometer and the gyroscope for a short while after a sign, so the courier's way
 * to the door (stairs "1", lift "2", not asked "0") can be learnt. Started with isSave the record is
 * stored with the waybill, address, floor count and type through SensorDbManager; needSaveCount
 * also stamps the time, so the survey is not offered again within the hour. Without isSave there is
 * nothing to record and the service stops.
 */
public class SensorService extends Service implements SensorEventListener {

    /** How long one record lasts. */
    static final long COLLECT_MILLIS = 10 * 1000;

    /**
     * Looked up again at each accepted start. If the system gives no sensor service it stays null:
     * no samples arrive, but the timed finish still runs and stores the two lists empty.
     */
    private SensorManager mSensorManager;
    /**
     * Main-looper handler that fires finishCollect once the record time is up. onDestroy clears
     * it, so a service that is already destroyed never finishes late.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Samples of the current record only. Both lists are cleared at each accepted start and
     * written into the record whole.
     */
    private final List<ACCSensorInfoModel> mAccList = new ArrayList<>();
    private final List<GYRSensorInfoModel> mGyrList = new ArrayList<>();
    /**
     * The accepted start intent, whose extras label the record. It is set to null after the finish
     * so that no later finish reuses it.
     */
    private Intent mRequest;
    /**
     * True from an accepted start until finishCollect. While it is set, further starts are ignored
     * and do not stop the service.
     */
    private boolean mCollecting;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start is refused when there is no intent, when isSave is missing or false, or when a
        // record is already running. A refusal stops the service only when it is idle, so a
        // refused start during a record lets that record finish and store its own data.
        if (intent == null || !intent.getBooleanExtra("isSave", false) || mCollecting) {
            if (!mCollecting) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        mRequest = intent;
        mCollecting = true;
        // Clearing here keeps samples from an earlier record out of this one.
        mAccList.clear();
        mGyrList.clear();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor acc = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor gyr = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (acc != null) {
                // Any sensor the device lacks is skipped, and its list in the record stays empty.
                mSensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_GAME);
            }
            if (gyr != null) {
                mSensorManager.registerListener(this, gyr, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        // One record lasts COLLECT_MILLIS (10 s) from the start. Apart from onDestroy, this post
        // is the only thing that ends it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishCollect();
            }
        }, COLLECT_MILLIS);
        // Not sticky, so if the process dies mid-record the service is not recreated and the
        // partial samples are lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with no sensor attached are dropped, so every sample can be filed by sensor type.
        if (event == null || event.sensor == null) {
            return;
        }
        // Each event becomes one sample with a fresh UUID, and values[0..2] are the three axes. At
        // SENSOR_DELAY_GAME's nominal 20 ms, 10 s gives on the order of 500 samples per sensor,
        // all held in memory until the finish.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            ACCSensorInfoModel model = new ACCSensorInfoModel();
            model.id = UUID.randomUUID().toString();
            model.x = event.values[0];
            model.y = event.values[1];
            model.z = event.values[2];
            // Stamped with System.currentTimeMillis rather than event.timestamp, so sample times
            // are epoch milliseconds.
            model.time = System.currentTimeMillis();
            mAccList.add(model);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            GYRSensorInfoModel model = new GYRSensorInfoModel();
            model.id = UUID.randomUUID().toString();
            model.palstanceX = event.values[0];
            model.palstanceY = event.values[1];
            model.palstanceZ = event.values[2];
            model.time = System.currentTimeMillis();
            mGyrList.add(model);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs once per record, from the posted task. Unregistering first ends sampling before the
     * lists are read into the record.
     */
    private void finishCollect() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mCollecting = false;
        // A user id of 0 or a missing request stores nothing, but the service still stops.
        long userId = UserManager.getUserId();
        if (mRequest != null && userId != 0L) {
            JSONObject record = new JSONObject();
            record.put("waybillNo", mRequest.getStringExtra("waybillNo"));
            record.put("address", mRequest.getStringExtra("address"));
            record.put("floorCount", mRequest.getStringExtra("floorCount"));
            record.put("type", mRequest.getStringExtra("type"));
            // Both lists go in by reference. toJSONString turns them into text at once, before any
            // later start clears them.
            record.put("acc", mAccList);
            record.put("gyr", mGyrList);
            // The record is passed on as a JSON string, filed under the user id as text.
            SensorDbManager.insert(String.valueOf(userId), record.toJSONString());
            if (mRequest.getBooleanExtra("needSaveCount", false)) {
                // The key ends with the user id, so each user on the device keeps a separate
                // stamp.
                SPUtils.instance().putLong("key_sensor_upload_time" + userId, System.currentTimeMillis());
            }
        }
        mRequest = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Removing the pending finish means a service destroyed early stores nothing for the
        // record it was taking.
        mHandler.removeCallbacksAndMessages(null);
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }
}
