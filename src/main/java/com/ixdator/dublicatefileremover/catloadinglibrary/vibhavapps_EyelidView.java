/*
 * Draws an eyelid as a filled rectangle hanging from the view's top edge, with a height that
 * follows a ValueAnimator. The animator writes progress and invalidates the view, and onDraw turns
 * progress into a height capped at half the view. The idle flag gates both drawing and start().
 * While the lid is animating, visibility changes pause or resume the animator.
 */
package com.ixdator.dublicatefileremover.catloadinglibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class vibhavapps_EyelidView extends View {

  /**
   * When true, progress is inverted, so the lid starts closed instead of open.
   */
  private boolean fromFull;
  private float progress;
  private Paint paint;
  private int duration = 1000;
  ValueAnimator animator;
  /**
   * True before start() and again after stop(); while true, nothing is drawn and start() is
   * accepted.
   */
  private boolean idle = true;
  private boolean animating;

  public vibhavapps_EyelidView(Context context) {
    super(context);
    init();
  }

  public vibhavapps_EyelidView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public vibhavapps_EyelidView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.FILL);

    setBackground(null);
    setFocusable(false);
    setEnabled(false);
    setFocusableInTouchMode(false);

    // The animator runs from 0 to 1 and back forever. With REVERSE, each half-cycle of duration ms
    // (1000 unless setDuration changes it) either closes or opens the lid.
    animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.REVERSE);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
  }

  public final void start() {
    // Calls made while the lid is already running are ignored and do not restart the animator.
    if (idle) {
      this.animating = true;
      this.idle = false;
      this.animator.start();
    }
  }

  public final void stop() {
    this.animating = false;
    this.animator.end();
    this.animator.cancel();
    // Setting idle last means onDraw draws nothing from now on, and the next start() is accepted.
    this.idle = true;
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!idle) {
      // For a 40 px tall view with fromFull set, progress 0.25 gives 30, which is capped to 20;
      // progress 0.75 gives 10.
      float heightProgress = (fromFull ? 1f - progress : progress) * getHeight();
      if (heightProgress >= getHeight() / 2) {
        heightProgress = getHeight() / 2;
      }
      canvas.drawRect(0, 0, getWidth(), heightProgress, paint);
    }
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Only a lid started with start() is paused or resumed; an idle animator is left alone.
    if (animating) {
      if (visibility == VISIBLE) {
        animator.resume();
      } else {
        animator.pause();
      }
    }
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  public void setDuration(int duration) {
    this.duration = duration;
    // The animator is updated along with the field, so a running lid takes on the new speed.
    animator.setDuration(duration);
  }

  public void setFromFull(boolean fromFull) {
    this.fromFull = fromFull;
  }
}
