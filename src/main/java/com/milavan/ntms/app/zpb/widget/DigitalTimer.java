/*
 * Text view that shows an elapsed time as HH:MM:SS and can count it upward once per second.
 * setCurrentTime sets the starting second count, and start runs an RxJava interval that increments
 * it on the main thread. stop and reset end that subscription. start can be called repeatedly
 * because it stops any earlier interval first.
 */
package com.milavan.ntms.app.zpb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DigitalTimer extends AppCompatTextView{

    private final static String TAG = "DigitalTimer";
    /**
     * Whole seconds shown. The interval is observed on the main thread, so this is only changed
     * there.
     */
    private int mCurrentSecond = 0;
    private Disposable mDisposable;

    private String hours;

    private String minutes;

    private String seconds;

    public DigitalTimer(Context context) {
        super(context);
        init();
    }

    public DigitalTimer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setCurrentTime(long mills) {
        // Milliseconds are truncated to whole seconds: 3725999 ms becomes 3725 s, shown as
        // 01:02:05.
        mCurrentSecond = (int) (mills / 1000L);
        refreshText();
    }

    private void refreshText() {
        // Hours are not wrapped at 24, so 360000 s shows as 100:00:00. Minutes and seconds are
        // zero-padded to two digits.
        int hour = mCurrentSecond / 3600;
        int min = mCurrentSecond % 3600 / 60;
        int sec = mCurrentSecond % 60;
        if (sec < 10) {
            seconds = "0" + sec;
        } else {
            seconds = String.valueOf(sec);
        }
        if (min < 10) {
            minutes = "0" + min;
        } else {
            minutes = String.valueOf(min);
        }
        if (hour <10) {
            hours = "0" + hour;
        } else {
            hours = String.valueOf(hour);
        }
        setText(String.format("%s:%s:%s", hours, minutes, seconds));
    }

    public void start() {
        stop();
        // The first tick arrives one second after start, so the displayed value holds for a full
        // second before advancing.
        mDisposable = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        mCurrentSecond ++;
                        refreshText();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "计时器数据异常------" + throwable.getMessage());
                    }
                });
    }

    public void stop() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @SuppressLint("SetTextI18n")
    public void reset() {
        mCurrentSecond = 0;
        setText("00:00:00");
        stop();
    }
}
