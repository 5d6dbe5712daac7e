/*
 * Drives SignatureActivity under Robolectric with native graphics, so strokes on the pad draw real
 * pixels. The helper open builds the screen, view reads its private views by reflection, and
 * stroke plays a synthetic drag. The first test draws a line, saves, and parses the returned file:
 * two int header fields, then bytes whose set bits are counted as ink. The second test checks that
 * neither saving nor back leaves an unsigned screen.
 */
package com.milavan.wireless.middleware.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.XAbsSignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * NATIVE graphics mode makes drawing on the pad render into real bitmaps; the dark-bit count in
 * the first test depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    /** The screen the sign page opens for a card payment's signature (startActivityForResult). */
    private static SignatureActivity open() {
        // setup carries the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SignatureActivity.class, new Intent()).setup().get();
    }

    private static View view(SignatureActivity screen, String name) throws Exception {
        // The lookup is on XAbsSignatureActivity because getDeclaredField sees only fields
        // declared by that exact class, not inherited ones.
        Field field = XAbsSignatureActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(screen);
    }

    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        // All events share the down time t; the event times run t, t+1 to t+10, then t+11.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten MOVE steps at fractions 0.1 to 1.0. For a pad 100 wide, x goes 18, 26, … up to 90
        // from a start of 10.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * What the customer signs on the pad is saved as a 250x125 bi-level JBIG file under
     * files/pos_sign, and its path goes back to the sign page.
     */
    @Test
    public void signatureIsSavedAsJbigAndItsPathReturned() throws Exception {
        final SignatureActivity screen = open();
        View pad = view(screen, "mSignatureView");
        // A horizontal line across the middle height, from 10% to 90% of the pad's width.
        stroke(pad, pad.getWidth() * 0.1f, pad.getHeight() * 0.5f, pad.getWidth() * 0.9f, pad.getHeight() * 0.5f);
        view(screen, "mSaveButton").performClick();
        // Saving may complete after performClick returns, so the result is read only once the
        // screen is finishing.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File file = new File(shadow.getResultIntent().getStringExtra(XAbsSignatureActivity.KEY_SIGN_PATH));
        assertEquals(new File(screen.getFilesDir(), "pos_sign"), file.getParentFile());
        // Fourteen digits and the .jbig suffix, nothing else.
        assertTrue(file.getName().matches("\\d{14}\\.jbig"));
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // DataInputStream reads the header as two big-endian ints, width 250 then height 125.
            assertEquals(250, in.readInt());
            assertEquals(125, in.readInt());
            int dark = 0;
            int b;
            // Every remaining byte contributes its set bits (0 to 8 per byte), and at least one
            // must be set for the line to count as drawn.
            while ((b = in.read()) != -1) {
                dark += Integer.bitCount(b);
            }
            assertTrue(dark > 0);
        }
    }

    /** Saving an empty pad keeps the screen open to sign; back does not leave it either. */
    @Test
    public void emptyPadIsNotSavedAndBackIsIgnored() throws Exception {
        SignatureActivity screen = open();
        view(screen, "mSaveButton").performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
