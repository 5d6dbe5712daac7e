/*
 * Draws a row of vertical bars whose heights follow audio spectrum data. updateFFT turns an FFT
 * byte array into one magnitude per bar, scales it by a factor derived from the voice volume, and
 * hands it to that bar's SpectrumItem. Each item's Scroller then animates the value down to zero
 * over 500 ms. onDraw reads each item's current progress, draws a centered line in that bar's
 * gradient color, and keeps invalidating until every animation has finished. reset rebuilds the
 * bar data, colors and items whenever the bar count changes.
 */
package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class AudioWaveView extends View {
    private final String                TAG = "AudioWaveView";

    /**
     * Bar height in pixels drawn when an item's progress is exactly zero, so idle bars stay
     * visible as short marks.
     */
    private final int                   MIN_SPECTRUM_HEIGHT = 5;

    public static final int             MAX_VOICE_VOLUME = 100;
    public static final int             MIN_VOICE_VOLUME = 0;

    /**
     * Latest per-bar magnitudes, one byte per bar and at most 127 after clamping. reset fills it
     * during construction, before onDraw's null check can matter.
     */
    private byte[]                      mFFTBytes;
    public final int                    DEFUALT_SPECTRUM_NUM = 21;
    private int                         mSpectrumNum = DEFUALT_SPECTRUM_NUM;

    /**
     * One animated item per bar. reset keeps its length equal to mSpectrumNum.
     */
    private List<SpectrumItem>          mSpectrumItemArray = new ArrayList<>();

    private Paint                       mForePaint = new Paint();

    private int                         mVoiceVolume;

    private boolean                     mMirrorEnable = false;

    private int                         mStartColor = Color.argb(255, 32, 128, 251);
    private int                         mStopColor      = Color.argb(255, 32, 128, 251);
    /**
     * Per-bar colors, index-aligned with mSpectrumItemArray and filled by buildColor.
     */
    private int []                      mSpectrumColors;

    public boolean isMirrorEnable() {
        return mMirrorEnable;
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
        buildColor();
    }


    /**
     * Takes effect on the next updateFFT call; it does not redraw by itself.
     */
    public AudioWaveView setMirrorEnable(boolean isMirrorEnable) {
        mMirrorEnable = isMirrorEnable;
        return this;
    }

    public void setStopColor(int stopColor) {
        mStopColor = stopColor;
        buildColor();
    }

    public void setStrokeWidth(float width) {
        mForePaint.setStrokeWidth(width);
    }

    /**
     * Values outside 1 to 100 are ignored. An accepted value rebuilds all arrays and items,
     * discarding any running animations.
     */
    public void setSpectrumNum(int spectrumNum) {
        if (spectrumNum < 1 || spectrumNum > 100) {
            return ;
        }

        mSpectrumNum = spectrumNum;
        reset();
    }

    /**
     * Order matters here. mSpectrumColors must be sized before buildColor writes into it, and old
     * items are released before the list is cleared and refilled.
     */
    private void reset() {
        mFFTBytes = new byte[mSpectrumNum];
        mSpectrumColors = new int[mSpectrumNum];

        buildColor();

        for (SpectrumItem spectrumItem: mSpectrumItemArray) {
            spectrumItem.release();
        }
        mSpectrumItemArray.clear();

        for (int i = 0; i < mSpectrumNum; i++) {
            SpectrumItem spectrumItem = new SpectrumItem(getContext());
            mSpectrumItemArray.add(spectrumItem);
        }
    }

    // Linear color gradient from start color to stop color across the spectrum bars
    private void buildColor() {
        int baseRed     = Color.red(mStartColor);
        int baseGreen   = Color.green(mStartColor);
        int baseBlue    = Color.blue(mStartColor);

        int endRed      = Color.red(mStopColor);
        int endGreen    = Color.green(mStopColor);
        int endBlue     = Color.blue(mStopColor);

        // With a single bar the divisor is clamped to 1 so there is no division by zero. Example:
        // red going from 0 to 200 over 21 bars gives steps 20 and rUnit 10, so bar i gets red 10·i
        // and the last bar lands exactly on the stop color.
        int steps = Math.max(mSpectrumNum - 1, 1);
        float rUnit = (endRed - baseRed) * 1.0f / steps;
        float gUnit = (endGreen - baseGreen) * 1.0f / steps;
        float bUnit = (endBlue - baseBlue) * 1.0f / steps;

        for (int i = 0; i < mSpectrumNum; i++) {
            int nowRed = (int) (baseRed + rUnit * i);
            int nowGreen = (int) (baseGreen + gUnit * i);
            int nowBlue = (int) (baseBlue + bUnit * i);

            mSpectrumColors[i] = Color.argb(255, nowRed, nowGreen, nowBlue);
        }
    }

    public AudioWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The context and attributes are not read. reset runs first so the arrays and items exist
     * before any draw or update.
     */
    private void init(Context mCxt, @Nullable AttributeSet attrs) {
        reset();
        mForePaint.setStrokeWidth(20f);
        mForePaint.setAntiAlias(true);
        mForePaint.setStrokeCap(Paint.Cap.ROUND);
        mForePaint.setStrokeJoin(Paint.Join.ROUND);
        mForePaint.setColor(Color.argb(255, 32, 128, 251));
    }

    /**
     * Rejects values outside 0 to 100 with an exception and keeps the old volume.
     */
    public void setVoiceVolume(int volume) throws Exception {
        if (volume < MIN_VOICE_VOLUME || volume > MAX_VOICE_VOLUME) {
            throw new Exception("音量值错误");
        }

        mVoiceVolume = volume;
    }

    public int getVoiceVolume() {
        return mVoiceVolume;
    }

    /**
     * Maps volume to a scale factor of 1 − 1/(volume/2 + 1). A volume of 0 gives 0, so bars stay
     * flat until a volume is set; 50 gives about 0.96 and 100 about 0.98.
     */
    public float getWaveEffectPercent() {
        return Math.min(1 - 1 / (50f * getVoiceVolume() / 100 + 1 ), 1);
    }

    /**
     * fft must hold at least two bytes. Index 1 feeds one bar directly, and each later pair (k,
     * k+1) is treated as real and imaginary parts whose magnitude, clamped to 127, feeds one bar.
     * Bars with no matching pair stay zero.
     */
    public void updateFFT(byte[] fft) {
        byte[] newBytes = new byte[mSpectrumNum];

        if (mMirrorEnable) {
            // Mirror layout: the center bar gets |fft[1]|, and bars mid−i and mid+i share pair i.
            // With 21 bars, mid is 10 and pairs 1 to 10 fill bars 0 to 9 and 11 to 20. With 20
            // bars, the right copy for i = 10 would be index 20, so it is skipped.
            int mid = mSpectrumNum / 2;
            newBytes[mid] = (byte) Math.abs(fft[1]);

            int max = Math.min(mid, fft.length / 2 - 1);
            for (int i = 1, k = 2; i <= max; i++, k+=2) {
                byte value = (byte) Math.min(Math.hypot(fft[k], fft[k + 1]), Byte.MAX_VALUE);
                newBytes[mid - i] = value;

                int newi = mid + i;
                if (newi < mSpectrumNum) {
                    newBytes[newi] = newBytes[mid - i];

                }
            }
        } else {
            // Plain layout: bar 0 gets |fft[1]| and bar i gets pair i. For 21 bars and a 1024-byte
            // fft, max is min(21, 511) = 21, so bars 1 to 20 read bytes 2 to 41.
            newBytes[0] = (byte) Math.abs(fft[1]);

            int max = Math.min(mSpectrumNum, fft.length / 2 - 1);
            for (int i = 1, k = 2; i < max; i++, k+=2) {
                byte value = (byte) Math.min(Math.hypot(fft[k], fft[k + 1]), Byte.MAX_VALUE);
                newBytes[i] = value;
            }
        }

        mFFTBytes = newBytes;

        float percent = getWaveEffectPercent();
        for (int i = 0; i < mSpectrumNum; i++) {
            // Progress is magnitude × factor / 255. Because magnitudes top out at 127, a bar
            // reaches at most about half the view height. setProgress scales the value by 100 and
            // restarts that item's decay animation.
            mSpectrumItemArray.get(i).setProgress(mFFTBytes[i] * percent / 255);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw start");
        // Nothing is drawn before data exists or while the view has no size.
        if (mFFTBytes == null) {
            return;
        }

        float width = getWidth();
        float viewHeight = getHeight();
        Log.i(TAG, "width = " + width + ", height == " + viewHeight);
        if (Float.compare(width, 0) == 0 || Float.compare(viewHeight, 0) == 0) {
            return;
        }

        // Each bar sits in the center of an equal slice. With a 420 px width and 21 bars, the
        // slice is 20 px and bar i is drawn at x = 20·i + 10.
        float widthPerSpectrum = width / mSpectrumNum;
        float offsetX = widthPerSpectrum / 2f;
        Log.i(TAG, "widthPerSpectrum = " + widthPerSpectrum);

        int progress;

        boolean isFinished = true;
        for (int i = 0; i < mSpectrumNum; i++) {
            SpectrumItem spectrumItem = mSpectrumItemArray.get(i);

            if (i == 0) {
                Log.i(TAG, "progress1 = " + spectrumItem.getProgress() + ", setvalue = " + spectrumItem.getCurrentValue());
            }
            
            // isFinished stays true only while every item checked so far has a finished scroller.
            if (isFinished && spectrumItem.isFinished()) {
                isFinished = true;
            } else {
                isFinished = false;
            }

            // getProgress() advances the scroller, so read it only once per frame
            float itemProgress = spectrumItem.getProgress();
            // An exact zero draws the minimum height. Otherwise the height is the progress
            // fraction of the view height, and offsetTop centers the line vertically.
            progress = Float.compare(itemProgress, 0) == 0 ? MIN_SPECTRUM_HEIGHT : (int) (viewHeight * itemProgress);
            int offsetTop = (int) ((viewHeight - progress) / 2f);

            mForePaint.setColor(mSpectrumColors[i]);
            canvas.drawLine(i * widthPerSpectrum + offsetX, progress + offsetTop, i * widthPerSpectrum + offsetX, offsetTop, mForePaint);
        }
        Log.i(TAG, "isFinished = " + isFinished);


        // Keeps redrawing while any animation still runs, so bars go on shrinking without further
        // updateFFT calls.
        if (!isFinished) {
            invalidate();
        }
    }

    /**
     * Holds one bar's value and animates it from that value down to zero, using the Scroller's x
     * position as the value.
     */
    public static class SpectrumItem {
        private float mCurrentValue;
        public static final float MAX_VALUE = 100f;
        public static final int DEFAULT_DURATION = 500;
        private Scroller mScroller;
        private int mDuration = DEFAULT_DURATION;

        public SpectrumItem(Context context) {
            mScroller = new Scroller(context, new AccelerateInterpolator());
        }

        public void updateValue(float value) {
            if (value < 0 || value > MAX_VALUE) {
                return ;
            }

            mCurrentValue = value;

            startAnim();
        }

        /**
         * Drops any running animation and starts a new one at the integer part of the value with a
         * delta of minus that value. It therefore ends at 0 after mDuration ms, moving faster
         * toward the end because of the accelerate interpolator.
         */
        private void startAnim() {
            mScroller.abortAnimation();

            int currVal = (int) mCurrentValue;
            mScroller.startScroll(currVal, 0, -currVal, 0, mDuration);
        }

        public float getCurrentValue() {
            return mCurrentValue;
        }

        /**
         * Each call advances the scroller to the current time. Once the animation ends it returns
         * 0 rather than the final position. Example: a start of 49 reads 0.49 on the first frame.
         */
        public float getProgress() {
            if (mScroller.computeScrollOffset()) {
                return mScroller.getCurrX() / 100f;
            } else {
                return 0;
            }
        }

        /**
         * Takes a fraction and scales it to 0 to 100 for updateValue. Fractions above 1 pass this
         * check but are then dropped by updateValue.
         */
        public void setProgress(float percent) {
            if (percent < 0 || percent > 100) {
                return;
            }

            updateValue(percent * 100);
        }

        /**
         * After release the scroller is null, so the item must not be used again; reset removes it
         * from the list right after.
         */
        public void release() {
            mScroller.abortAnimation();
            mScroller = null;
        }

        public boolean isFinished() {
            return mScroller.isFinished();
        }
    }
}
