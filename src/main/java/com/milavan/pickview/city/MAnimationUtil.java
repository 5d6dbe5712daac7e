/*
 * Slides a view vertically off and back onto the screen, and stretches a view's height to the full
 * screen height and back. An instance tracks whether the view is hidden and keeps one AnimatorSet
 * per direction. A hide cancels a running show and a show cancels a running hide, while a repeat
 * request of the same kind is dropped while it runs. animateLonger records the height that
 * animateLongerBack restores, so animateLonger must run first on the same instance. The two static
 * helpers run one-off slides that use no instance state.
 */
package com.milavan.pickview.city;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

public class MAnimationUtil {
    /**
     * Flipped before animating, so two hide calls in a row start only one slide; it starts false,
     * meaning the view is taken to be in place.
     */
    private boolean isHidden = false;

    AnimatorSet backAnimatorSet;
    AnimatorSet hideAnimatorSet;
    AnimatorSet increaseHeightAnimatorSet;
    AnimatorSet decreaseHeightAnimatorSet;
    /**
     * Height for animateLongerBack to restore; it stays 0 until animateLonger records one, so
     * shrinking before any stretch animates the height down to 0.
     */
    private int originHeight= 0;
    private int screenHeight;

    public MAnimationUtil(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels, read once here; it is the stretch target and the fallback
        // hide distance.
        screenHeight = dm.heightPixels;
    }

    //向上移动动画
    public static void translateUp(View contentView,int y,long delayMillis,long duration,boolean fillAfter){
        // Moves the view from its laid-out position up by y pixels, e.g. y=200 ends 200 px higher;
        // with fillAfter false the view jumps back when done, and its real bounds never change.
        TranslateAnimation am = new TranslateAnimation(0,0,0,-y);
        am.setStartOffset(delayMillis);
        am.setDuration(duration);
        am.setFillAfter(fillAfter);
        contentView.startAnimation(am);
    }

    //向下移动动画
    public static void translateBack(View contentView,int y,long delayMillis,long duration,boolean fillAfter){
        // Mirror of translateUp: the view starts y pixels above its laid-out position and ends
        // there.
        TranslateAnimation am = new TranslateAnimation(0,0,-y,0);
        am.setStartOffset(delayMillis);
        am.setDuration(duration);
        am.setFillAfter(fillAfter);
        contentView.startAnimation(am);
    }

    public void animateBack(final View contentView) {
        if (!isHidden){
            return;
        }
        // The flag flips before the running checks, so a show that is dropped below still counts
        // as shown.
        isHidden = false;

        // Cancelling leaves translationY where the hide stopped, and the show animates from there
        // to 0.
        if (hideAnimatorSet!=null && hideAnimatorSet.isRunning()){
            hideAnimatorSet.cancel();
        }

        // A show that is already running reaches the same end value, so a second one is not
        // started.
        if (backAnimatorSet!=null && backAnimatorSet.isRunning())
            return;

        backAnimatorSet = new AnimatorSet();
        // Only the pre-Honeycomb listener uses this; it shifts the layout up by the view height at
        // the end.
        int moveDistance = -contentView.getHeight();
        // Target 0 returns the view to its laid-out position, whatever distance the earlier hide
        // used.
        ObjectAnimator transY =
                ObjectAnimator.ofFloat(contentView, "translationY", 0)
                        .setDuration(300);
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB){
            transY.addListener(new PreHoneyComeAnimationListener(contentView,moveDistance));
        }
        backAnimatorSet.playTogether(transY);
        backAnimatorSet.start();
    }

    public void animateHide(final View contentView) {
        if (isHidden){
            return;
        }
        isHidden = true;

        if (backAnimatorSet!=null && backAnimatorSet.isRunning()){
            backAnimatorSet.cancel();
        }

        if (hideAnimatorSet!=null && hideAnimatorSet.isRunning())
            return;

        hideAnimatorSet = new AnimatorSet();
        // when hidden contentVew's height has not yet calculated(height<=0), so use screenHeight as default height
        int moveDistance = contentView.getHeight()>0 ?contentView.getHeight():screenHeight;
        ObjectAnimator transY =
                ObjectAnimator.ofFloat(contentView, "translationY", moveDistance)
                        .setDuration(300);
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB){
            transY.addListener(new PreHoneyComeAnimationListener(contentView,moveDistance));
        }
        hideAnimatorSet.playTogether(transY);
        hideAnimatorSet.start();

    }

    /**
     * If either height animation is running the call does nothing, so a stretch and a shrink never
     * write the layout params at the same time.
     */
    public void animateLonger(final View target) {
        if (decreaseHeightAnimatorSet!=null && decreaseHeightAnimatorSet.isRunning()){
            return;
        }
        if (increaseHeightAnimatorSet!=null && increaseHeightAnimatorSet.isRunning()){
            return;
        }

        increaseHeightAnimatorSet = new AnimatorSet();
        // The height is recorded only when the view is not already at screen height, so a second
        // stretch keeps the first original height instead of saving the screen height.
        if (target.getLayoutParams().height != screenHeight) originHeight = target.getHeight();
        // Animates from the current measured height to screenHeight over 100 ms, e.g. from 400 to
        // 1920.
        ValueAnimator animator = ValueAnimator.ofInt(target.getHeight(), screenHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation
                        .getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                // Each frame writes the new height into the layout params and sets them again, so
                // the view lays out at that height.
                layoutParams.height = curValue;
                target.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(100);
        increaseHeightAnimatorSet.play(animator);
        increaseHeightAnimatorSet.start();
    }

    public void animateLongerBack(final View target) {
        if (increaseHeightAnimatorSet!=null && increaseHeightAnimatorSet.isRunning()){
            return;
        }
        if (decreaseHeightAnimatorSet!=null && decreaseHeightAnimatorSet.isRunning()){
            return;
        }

        decreaseHeightAnimatorSet = new AnimatorSet();
        // Starts from screenHeight rather than the current height, so a view that is not at full
        // height first jumps to screenHeight.
        ValueAnimator reverseAnimator = ValueAnimator.ofInt(screenHeight, originHeight);
        reverseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation
                        .getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = curValue;
                target.setLayoutParams(layoutParams);
            }
        });
        reverseAnimator.setDuration(100);
        decreaseHeightAnimatorSet.play(reverseAnimator);
        decreaseHeightAnimatorSet.start();
    }

    /**
     * When the animation ends, moves the view's layout bounds by moveDistance so that the real
     * position matches the animated one; the other callbacks do nothing.
     */
    private class PreHoneyComeAnimationListener implements Animator.AnimatorListener{
        private View target;
        private int moveDistance;
        public PreHoneyComeAnimationListener(View target, int moveDistance) {
            this.target = target;
            this.moveDistance = moveDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Shifts top and bottom by the same amount, so the height is kept; a positive distance
            // moves the view down and a negative one moves it up.
            target.layout(target.getLeft(),target.getTop()+moveDistance
                    ,target.getRight(),target.getBottom()+moveDistance);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }
}
