/*
 * Registers a broadcast receiver on the adapter's context for the clock tick, time zone change and
 * time set broadcasts. Only the tick reaches observers, as the message of a TICK TimeEvent; the
 * other two just show a long toast.
 */
package com.milavan.octopussdk.event.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.milavan.octopussdk.event.AbsAdapter;

/**
 * 监听系统时间，时区, 以及系统Tick事件
 *
 */

public class TimeAdapter extends AbsAdapter {
    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        IntentFilter filter = new IntentFilter();
        // The system sends this tick once a minute, and only to receivers registered at runtime as
        // done here, not to ones declared in the manifest.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        TimeChangeReceiver receiver = new TimeChangeReceiver();
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * 发送系统时间tick
     */
    private void notifyEvent() {
        // Each tick builds a fresh TimeEvent and publishes its message before notifying observers.
        setMessage(new TimeEvent(TimeEvent.EventTime.TICK).getMessage());
        notifyObserver();
    }

    class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIMEZONE_CHANGED:
                    Toast.makeText(context, "system time zone changed", Toast.LENGTH_LONG).show();
                    break;
                case Intent.ACTION_TIME_TICK:
                    notifyEvent();
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    Toast.makeText(context, "system time changed", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
