/*
 * Infers whether the soft keyboard is showing and can show or hide it. A global-layout callback on
 * the decor view compares the window's visible frame with the decor view's height. It calls the
 * OnSoftKeyboardChangeListener only when that difference changes. removeObserveSoftKeyboard needs
 * the same listener object that was passed to observeSoftKeyboard, because that object caches the
 * registered callback. The show and close methods return InputMethodManager's result, or false
 * when an argument or a focused view is missing.
 */
package com.milavan.middleware.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.milavan.android.log.CNLog;

public class SoftKeyboardUtils {

    public static final String TAG = SoftKeyboardUtils.class.getSimpleName();
    /**
     * Subclasses implement onSoftKeyBoardChange. The wrapped layout listener is kept in the public
     * field so that the same object can later be removed from the view tree.
     */
    public static abstract class OnSoftKeyboardChangeListener{

        public ViewTreeObserver.OnGlobalLayoutListener listener;

        public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
            return listener;
        }

        public abstract void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);

        /**
         * The listener is built only on the first call and bound to that activity's decor view.
         * Later calls return the cached instance, even with another activity, and it still
         * measures the first decor view.
         */
        public ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener(Activity act){
            if(listener == null) {
                final View decorView = act.getWindow().getDecorView();
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Seeded with -1 so the first layout pass reports the initial state. After
                    // that, the callback fires only when the height difference changes.
                    int previousKeyboardHeight = -1;
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int displayHeight = rect.bottom - rect.top;
                        int height = decorView.getHeight();
                        // The difference includes the system bars, so it is not zero while the
                        // keyboard is hidden. Example: decor height 2000 and visible frame
                        // 60..1880 give 1820 visible, a difference of 180 and a ratio of 0.91,
                        // reported hidden. A frame of 60..1100 gives 1040 visible, a difference of
                        // 960 and a ratio of 0.52, reported visible.
                        int keyboardHeight = height - displayHeight;
                        if (previousKeyboardHeight != keyboardHeight) {
                            // more than 80% of the window visible means the keyboard is hidden
                            boolean hide = (double) displayHeight / height > 0.8;
                            onSoftKeyBoardChange(keyboardHeight, !hide);
                        }
                        previousKeyboardHeight = keyboardHeight;
                    }
                };
            }

            return listener;
        }
    }

    /**
     * 显示软键盘
     */
    public static boolean showSoftInput(Activity activity,View view) {
        if(activity == null){
            return false;
        }
        InputMethodManager inputMenthodService = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view == null){
            return false;
        }
        boolean status = inputMenthodService.showSoftInput(view, 0);
        return status;
    }

    /**
     * 关闭软键盘
     * @param activity 需要关闭软键盘的activity
	 * @return 软键盘关闭的状态 true false
     */
    public static boolean closeSoftInput(Activity activity) {
        if(activity == null){
            CNLog.d(TAG+"_soft:failure:act == null");
            return false;
        }
        InputMethodManager inputMenthodService = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view. With nothing focused, the keyboard is left
        // as it is and false is returned.
        View v = activity.getCurrentFocus();
        if(v == null){
            CNLog.d(TAG+"_soft:failure:v == null");
            return false;
        }
        boolean status = inputMenthodService.hideSoftInputFromWindow(v.getWindowToken(), 0);
        CNLog.d(TAG+"_soft:result:"+status);
        return status;
    }

    public static boolean closeSoftInput(Activity activity,IBinder windowToken) {
        if(activity == null){
            CNLog.d(TAG+"_soft:failure:act == null Token");
            return false;
        }
        if(windowToken == null){
            CNLog.d(TAG+"_soft:failure:act != null Token == null");
            return false;
        }
        InputMethodManager inputMenthodService = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive is only logged and does not decide whether the hide is attempted.
        boolean isActive = inputMenthodService.isActive();
        CNLog.d("closeSoftInput isActive:"+isActive);
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        boolean status = inputMenthodService.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        CNLog.d(TAG+"_soft:result:"+status+":active:"+isActive);
        return status;
    }

    public static void observeSoftKeyboard(Activity act,final OnSoftKeyboardChangeListener listener){
        if(act == null || listener == null){
            return;
        }
        final View decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener.createOnGlobalLayoutListener(act));
    }

    public static void removeObserveSoftKeyboard(Activity act,OnSoftKeyboardChangeListener listener){
        if(act == null || listener == null){
            return;
        }

        // If the layout listener was never created, nothing was registered. The field is not
        // cleared after removal, so a later observe reuses the same instance.
        if (listener.getOnGlobalLayoutListener() == null) {
            return;
        }
        final View decorView = act.getWindow().getDecorView();
        // removeOnGlobalLayoutListener exists from API 16. Older releases only offer the
        // deprecated removeGlobalOnLayoutListener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener.getOnGlobalLayoutListener());
        }else{
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener.getOnGlobalLayoutListener());
        }

    }
}
