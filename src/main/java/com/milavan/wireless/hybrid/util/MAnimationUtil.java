/*
 * Slides views and stretches their height using Android animations. Two static helpers run
 * one-shot TranslateAnimation moves. The instance methods use property animators and keep their
 * state in the instance, shared across whatever target views are passed in. animateHide and
 * animateBack form a toggle guarded by isHidden, and each cancels the other's running set so a
 * reversal starts from the current translationY. animateLonger and animateLongerBack grow a view's
 * layout height to the screen height and shrink it back to the height saved in originHeight;
 * neither starts while either of that pair is running.
 */
package com.milavan.wireless.hybrid.util;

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
   * Each set is replaced by a fresh AnimatorSet on every start. The references are kept so the
   * other methods can check isRunning(), and so the hide and back sets can cancel each other.
   */
  AnimatorSet increaseHeightAnimatorSet;
  AnimatorSet decreaseHeightAnimatorSet;
  AnimatorSet hideAnimatorSet;
  AnimatorSet backAnimatorSet;
  /**
   * Flipped before any animation runs, so it records the requested state rather than the finished
   * one.
   */
  private boolean isHidden = false;
  private int originHeight = 0;
  /**
   * Read once at construction. It is the stretched height, and also the hide distance for a view
   * that has not been measured yet.
   */
  private int screenHeight;

  public MAnimationUtil(Context context) {

    WindowManager wm=(WindowManager)context
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);

    screenHeight=outMetrics.heightPixels;

  }

  /**
   * A view animation only moves the drawn image; the layout bounds stay put. With needFillAfter
   * false, the view snaps back when the animation ends.
   */
  public static void translateUp(View targetView, int moveDistance, long delayDuration,
                                 long animDuration, boolean needFillAfter) {
    // The X delta stays at 0 throughout; only Y moves, from 0 to -moveDistance, i.e.
    // upward.
    TranslateAnimation animation = new TranslateAnimation(
        0, 0, 0, -moveDistance);
    animation.setStartOffset(delayDuration);
    animation.setDuration(animDuration);
    animation.setFillAfter(needFillAfter);
    targetView.startAnimation(animation);
  }

  /**
   * Starts moveDistance pixels above the layout position and ends at it, so a moveDistance of 120
   * runs Y from -120 to 0.
   */
  public static void translateBack(View targetView, int moveDistance, long delayDuration,
                                   long animDuration, boolean needFillAfter) {
    TranslateAnimation animation = new TranslateAnimation(
        0, 0, -moveDistance, 0);
    animation.setStartOffset(delayDuration);
    animation.setDuration(animDuration);
    animation.setFillAfter(needFillAfter);
    targetView.startAnimation(animation);
  }

  public void animateBack(final View target) {

    if (!isHidden) {
      return;
    }
    // The flag is cleared before the running checks. A call made mid-hide therefore marks the view
    // as shown and cancels the hide.
    isHidden = false;
    if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
      hideAnimatorSet.cancel();
    }
    if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
      return;
    }
    backAnimatorSet = new AnimatorSet();
    final int moveDistance = -target.getHeight();
    // With a single value the animator starts from the current translationY, so a hide cancelled
    // midway reverses from where it stopped.
    ObjectAnimator backAnimator = ObjectAnimator.ofFloat(target, "translationY", 0)
                                      .setDuration(300);
    if (Build.VERSION.SDK_INT < 11) {
      backAnimator.addListener(new PreHoneyComeAnimationListener(target, moveDistance));
    }
    backAnimatorSet.playTogether(backAnimator);
    backAnimatorSet.start();

  }

  public void animateHide(final View target) {

    if (isHidden) {
      return;
    }
    isHidden = true;
    if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
      backAnimatorSet.cancel();
    }
    if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
      return;
    }
    hideAnimatorSet = new AnimatorSet();
    // An unlaid-out view reports height 0, so the screen height is used instead. For example, a
    // 750 px view moves 750 px down, which puts its top at its old bottom edge.
    int targetHeight=target.getHeight()>0?target.getHeight():screenHeight;
    ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(target, "translationY", targetHeight)
                                      .setDuration(300);
    if (Build.VERSION.SDK_INT < 11) {
      hideAnimator.addListener(new PreHoneyComeAnimationListener(target, targetHeight));
    }
    hideAnimatorSet.playTogether(hideAnimator);
    hideAnimatorSet.start();

  }
  /**
   * Each frame rewrites LayoutParams.height and sets it back on the view, which requests a new
   * layout pass, growing from the current height to screenHeight in 100 ms.
   */
  public void animateLonger(final View target) {
    if (decreaseHeightAnimatorSet != null && decreaseHeightAnimatorSet.isRunning()) {
      return;
    }
    if (increaseHeightAnimatorSet != null && increaseHeightAnimatorSet.isRunning()) {
      return;
    }
    increaseHeightAnimatorSet = new AnimatorSet();
    // Saved for animateLongerBack; a second animateLonger without a shrink in between keeps it.
    if (target.getLayoutParams().height != screenHeight) originHeight=target.getHeight();

    ValueAnimator animator = ValueAnimator.ofInt(target.getHeight(), screenHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = animatedValue;
        target.setLayoutParams(layoutParams);
      }
    });
    animator.setDuration(100);
    increaseHeightAnimatorSet.play(animator);
    increaseHeightAnimatorSet.start();

  }

  /**
   * Always starts from screenHeight, not the current height. If animateLonger never saved a
   * height, it shrinks to 0.
   */
  public void animateLongerBack(final View target) {
    if (increaseHeightAnimatorSet != null && increaseHeightAnimatorSet.isRunning()) {
      return;
    }
    if (decreaseHeightAnimatorSet != null && decreaseHeightAnimatorSet.isRunning()) {
      return;
    }
    decreaseHeightAnimatorSet = new AnimatorSet();
    ValueAnimator animator = ValueAnimator.ofInt(screenHeight, originHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = animatedValue;
        target.setLayoutParams(layoutParams);
      }
    });
    animator.setDuration(100);
    decreaseHeightAnimatorSet.play(animator);
    decreaseHeightAnimatorSet.start();
  }

  /**
   * Attached only below API 11. When the animation ends, it shifts the view's real layout bounds
   * by moveDistance pixels: positive values move it down, negative values move it up.
   */
  private class PreHoneyComeAnimationListener
      implements android.animation.Animator.AnimatorListener {

    private View target;

    private int moveDistance;

    public PreHoneyComeAnimationListener(
        View target, int moveDistance) {
      super();
      this.target = target;
      this.moveDistance = moveDistance;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

      // Top and bottom move together, so the height is kept. For example, top 100 and bottom 400
      // with a moveDistance of 300 become 400 and 700.
      target.layout(target.getLeft(), target.getTop() + moveDistance,
          target.getRight(), target.getBottom() + moveDistance);

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
  }

}
