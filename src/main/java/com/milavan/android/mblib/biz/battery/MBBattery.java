/*
 * Reads battery state and reports it through MBTrace once a minute. init registers a power
 * receiver on the given context and starts a BatteryHandler on the main looper. Each handler
 * message re-registers an empty receiver on the MBClient context to fetch the current battery
 * intent and passes it to the listener, which calls report2MB and schedules the next message 60
 * seconds later. The static helpers turn the intent's BatteryManager extras into strings or raw
 * numbers, and uninit cancels pending messages and unregisters both receivers, so init must have
 * run before it.
 */
package com.milavan.android.mblib.biz.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.biz.trace.MBTrace;
import com.milavan.android.mblib.model.feature.MBBatteryLogFeature;
import com.milavan.android.mblib.model.put.MBPutInfoModel;

public class MBBattery {

    /**
     * Created in init and set to null in uninit; the listener's null check keeps it from
     * rescheduling once uninit has cleared it.
     */
    private Handler mHandler;

    private static MBBattery sInstance;
    /**
     * Registered on the context given to init and unregistered in uninit, which must get that same
     * context or unregisterReceiver throws.
     */
    private PowerConnectionReceiver mPowerConnectionReceiver = new PowerConnectionReceiver();

    private static final long REFRESH_BATTERY_DURATION = 60*1000l;

    private MBBattery(){

    }

    public static synchronized MBBattery instance(){
        if(sInstance == null){
            sInstance = new MBBattery();
        }
        return sInstance;
    }

    public void init(Context application){

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        application.registerReceiver(mPowerConnectionReceiver, filter);

        // The handler uses the application's main looper, so every poll and report2MB call happens
        // on the main thread.
        mHandler = new BatteryHandler(application.getMainLooper(), new OnBatteryListener() {
            @Override
            public void onBattery(Intent intent) {
                report2MB(intent);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0,REFRESH_BATTERY_DURATION);
                }
            }
        });
        // The first poll runs right away and later ones are chained by the listener above, so a
        // poll that never reaches the listener ends the chain.
        mHandler.sendEmptyMessage(0);
    }

    public void uninit(Context context){
        context.unregisterReceiver(mPowerConnectionReceiver);
        // Drops the pending delayed poll, which is what stops the 60-second chain.
        mHandler.removeCallbacksAndMessages(null);
        Context clientContext = MBClient.instance().getContext();
        if (clientContext != null) {
            // The handler's receiver was registered on the MBClient context, not the one passed
            // in, so it is removed there; a failure such as it never having been registered is
            // ignored.
            try {
                clientContext.unregisterReceiver(((BatteryHandler) mHandler).mBroadcastReceiver);
            } catch (Exception ex) {

            }
        }
        mHandler = null;
    }

    private interface OnBatteryListener{

        void onBattery(Intent intent);
    }

    private static class BatteryHandler extends Handler {

        /**
         * Its onReceive does nothing: the receiver exists only so registerReceiver can be called
         * to read the current battery intent.
         */
        private BroadcastReceiver mBroadcastReceiver;

        private OnBatteryListener mOnBatteryListener;

        public BatteryHandler(Looper looper, OnBatteryListener onBatteryListener){
            super(looper);
            mOnBatteryListener = onBatteryListener;
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            };
        }

        /**
         * Any exception is swallowed here, and since the next poll is scheduled only from the
         * listener, an exception before it stops further polls.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                safeHandleMessage(msg);
            }catch (Exception ex){

            }
        }

        public void safeHandleMessage(Message msg){
                    if (mOnBatteryListener != null) {
                        Context context = MBClient.instance().getContext();
                        if (context != null) {
                            try{
                                // Unregistering first keeps at most one registration of this
                                // receiver across polls; on the first poll it is not registered
                                // yet, and the exception that throws is ignored.
                                context.unregisterReceiver(mBroadcastReceiver);
                            }catch (Exception ex){

                            }
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                            filter.addAction(Intent.ACTION_POWER_CONNECTED);
                            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                            // registerReceiver returns the sticky ACTION_BATTERY_CHANGED intent
                            // holding the current battery extras, or null if there is none; a null
                            // intent makes report2MB fail inside its own catch.
                            Intent intent = context.registerReceiver(mBroadcastReceiver, filter);
                            mOnBatteryListener.onBattery(intent);
                        }
                    }
        }
    }

    /**
     * A missing extra reads as 0, which matches no case, so the result is then the empty string;
     * batteryHealth follows the same pattern.
     */
    public static String battaryStatus(Intent intent){
        String result = "";
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,0);
        switch (status){
            case BatteryManager.BATTERY_STATUS_CHARGING://充电状态
                result = "charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING://放电状态
                result = "discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING://未充电
                result = "not_charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL://充电完成
                result = "full";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN://未知状态
                result = "unknown";
                break;
        }
        return result;
    }

    /**
     * Level and scale together give the charge fraction: level 45 with scale 100 is 45 percent,
     * and both read 0 when the extra is missing.
     */
    public static int batteryLevel(Intent intent){
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
    }

    public static int batteryScale(Intent intent){
        return intent.getIntExtra(BatteryManager.EXTRA_SCALE,0);
    }

    public static String batteryHealth(Intent intent){
        String result = "";
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,0);
        switch (health){
            case BatteryManager.BATTERY_HEALTH_COLD://电池过冷
                result = "cold";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD://电池损坏
                result = "dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD://电池状态良好
                result = "good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE://电池超压
                result = "over_voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN://未知错误
                result = "unknown";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE://电池未知错误
                result = "unspecified";
                break;
        }
        return result;
    }

    /**
     * The value 0 means the device is running on battery, which matches no case and gives the
     * empty string.
     */
    public static String batteryPlugged(Intent intent){
        String result = "";
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);
        switch (plugged){
            case BatteryManager.BATTERY_PLUGGED_AC://充电选项-充电器充电
                result = "ac";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB://充电选项-USB充电
                result = "usb";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS://充电选项-无线充电
                result = "wireless";
                break;
        }
        return result;
    }

    /**
     * Android reports temperature in tenths of a degree Celsius, so 312 means 31.2 °C; the value
     * is passed on unscaled.
     */
    public static int batteryTemperature(Intent intent){
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
    }

    public static int batteryVoltage(Intent intent){
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
    }

    /**
     * Fills one MBBatteryLogFeature from the intent and sends it wrapped by BatteryPutBuilder. Any
     * exception, including one from a null intent, is printed and dropped, so the poll loop still
     * reschedules.
     */
    public static void report2MB(Intent intent){
        try{
            MBBatteryLogFeature batteryLogFeature = new MBBatteryLogFeature();
            batteryLogFeature.setStatus(battaryStatus(intent));
            batteryLogFeature.setPlugged(batteryPlugged(intent));
            batteryLogFeature.setHealth(batteryHealth(intent));
            batteryLogFeature.setLevel(batteryLevel(intent));
            batteryLogFeature.setScale(batteryScale(intent));
            batteryLogFeature.setTemperature(batteryTemperature(intent));
            batteryLogFeature.setVoltage(batteryVoltage(intent));
            MBPutInfoModel putInfoModel = new MBPutInfoModel.BatteryPutBuilder()
                    .setFeature(batteryLogFeature)
                    .create();
            MBTrace.sendEvent(putInfoModel);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
