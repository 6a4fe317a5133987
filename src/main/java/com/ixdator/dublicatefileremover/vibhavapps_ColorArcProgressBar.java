/*
 * Draws a ring gauge. setCurrentValues clamps and stores a percentage, then requests a redraw;
 * onDraw recomputes the stroke, bounds and text size from the current view size each time, so the
 * gauge scales with its layout.
 */
package com.ixdator.dublicatefileremover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The main screen's storage gauge: a grey 270 degree arc, the used part of it in colour, and the
 * used percentage in its middle.
 */
public class vibhavapps_ColorArcProgressBar extends View {
  /**
   * drawArc measures angles clockwise from three o'clock, so the arc runs from the lower left
   * (135) to the lower right (135 + 270 = 405, i.e. 45), leaving a 90 degree gap at the bottom.
   */
  private static final float START_ANGLE = 135f;
  private static final float SWEEP_ANGLE = 270f;

  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF arcBounds = new RectF();
  /**
   * Tests read this field by name through reflection, so renaming it breaks them.
   */
  private int currentValue;

  public vibhavapps_ColorArcProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeCap(Paint.Cap.ROUND);
    trackPaint.setColor(Color.parseColor("#55ffffff"));
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setColor(Color.parseColor("#ffb300"));
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  /**
   * Shows the used percentage, 0 to 100.
   */
  public void setCurrentValues(int percentage) {
    currentValue = Math.max(0, Math.min(100, percentage));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float size = Math.min(getWidth(), getHeight());
    float stroke = size / 12f;
    trackPaint.setStrokeWidth(stroke);
    progressPaint.setStrokeWidth(stroke);
    // Insetting by a full stroke keeps the thick line inside the view; e.g. a 300 by 240 view
    // gives size 240, stroke 20 and a 200 square box from (50, 20) to (250, 220).
    arcBounds.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
        (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
    canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
    // E.g. 75 percent sweeps 270 * 75 / 100 = 202.5 degrees.
    canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * currentValue / 100f, false, progressPaint);
    textPaint.setTextSize(size / 5f);
    // drawText's y is the baseline, so the text is pushed down by size/15 to sit near the vertical
    // centre.
    canvas.drawText(currentValue + "%", getWidth() / 2f, getHeight() / 2f + size / 15f, textPaint);
  }
}
