/*
 * Draws a half-circle gauge: a background arc over the top half of a square oval, a foreground arc
 * whose sweep grows with progress, and a black needle at the arc's end. XML attributes are read
 * before init() so the two paints pick up styled widths and colors. onMeasure sizes the view and
 * rebuilds the oval that onDraw and drawLine share, along with the angle field. Progress arrives
 * through setProgress, either directly or from an ObjectAnimator driving the "progress" property,
 * and each update recolors the arc and notifies the listener.
 */
package com.android.foundation.ui.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

public class FNMeterProgressBar extends View {

 /**
  * Set by initAnimator; an infinite repeat count marks the indeterminate mode that the attach and
  * detach callbacks restart and cancel.
  */
 private ObjectAnimator objAnimator;
 /**
  * Serves both as the arc start (the left end, at 180 degrees) and as the full sweep of the half
  * circle.
  */
 private static final int START_ANGLE = 180;
 protected Paint foregroundPaint;
 protected Paint backgroundPaint;
 protected int progress = 0;
 protected float strokeWidth = FNUIUtil.getDimension(R.dimen._7dp);
 protected float backgroundStrokeWidth = FNUIUtil.getDimension(R.dimen._3dp);
 protected int maximum_progress = 100;
 protected int backgroundColor = FNUIUtil.getColor(R.color.gray);
 protected int color_2 = FNUIUtil.getColor(R.color.red_color);
 /**
  * Sweep of the foreground arc in degrees, written in onDraw and read by drawLine to place the
  * needle.
  */
 protected float angle = 0;
 protected int width, height, min;
 private RectF oval;
 private int PADDING = 0;
 private OnProgressViewListener listenr;

 public FNMeterProgressBar(Context context) {
  super(context);
  init();
 }

 public void setOnProgressViewListener(OnProgressViewListener listener) {
  listenr = listener;
 }

 public FNMeterProgressBar(Context context, AttributeSet attrs) {
  super(context, attrs);
  // Attributes must be read before init() because the paints copy the color and stroke width
  // fields when they are built; the three-argument constructor skips this and keeps the defaults.
  initTypedArray(context, attrs);
  init();
 }

 public FNMeterProgressBar(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  init();
 }


 public void init() {
  oval = new RectF();
  initForegroundColor();
  initBackgroundColor();
 }

 private void initTypedArray(Context context, AttributeSet attrs) {
  final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FNMeterProgressBar, 0, 0);
  try {
   progress = attributes.getInt(R.styleable.FNMeterProgressBar_progress, progress);
   strokeWidth = attributes.getDimension(R.styleable.FNMeterProgressBar_progress_width, strokeWidth);
   backgroundStrokeWidth = attributes.getDimension(R.styleable.FNMeterProgressBar_bar_width, backgroundStrokeWidth);
   color_2 = attributes.getInt(R.styleable.FNMeterProgressBar_progress_color, color_2);
   backgroundColor = attributes.getInt(R.styleable.FNMeterProgressBar_bar_color, backgroundColor);
  } finally {
   attributes.recycle();
  }
 }

 @Override
 protected void onDraw(Canvas canvas) {
  canvas.drawArc(oval, START_ANGLE, 180, false, backgroundPaint);
  // Integer arithmetic: progress 50 of 100 gives 50*180/100 = 90 degrees, while progress 1 gives
  // 180/100 = 1, truncated.
  angle = progress * START_ANGLE / maximum_progress;
  canvas.drawArc(oval, START_ANGLE, angle, false, foregroundPaint);
  drawLine(canvas);

 }

 @Override
 protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
  // The view is min wide and min/2 tall, while the oval spans the whole min square inset by half
  // the foreground stroke plus PADDING, so its center sits on the bottom edge and only the upper
  // half shows. For min 400, a 20px stroke and no padding, the oval is (10,10)-(390,390) in a
  // 400x200 view.
  final int min = setDimensions(widthMeasureSpec, heightMeasureSpec);
  this.min = min;
  final float halfWidth = strokeWidth / 2f;
  final float left = 0f + halfWidth;
  final float right = min - halfWidth;
  final float top = 0f + halfWidth;
  final float bottom = min - halfWidth;
  oval.set(left + PADDING, top + PADDING, right - PADDING, bottom - PADDING);
 }

 protected int setDimensions(final int widthMeasureSpec, final int heightMeasureSpec) {
  height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
  width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
  final int min = Math.min(width, height);
  setMeasuredDimension(min, min / 2);
  return min;
 }

 private void drawLine(Canvas canvas) {
  float centerX;
  float centerY;
  float rx;
  float ry;
  float _angle;
  Paint myPaint = new Paint();
  myPaint.setStrokeWidth(5);
  myPaint.setColor(Color.BLACK);
  myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  centerX = oval.centerX();
  centerY = oval.centerY();
  rx = oval.centerX();
  // The oval is centered horizontally in the square, so centerX equals min/2 and serves as the
  // outer radius; the inner end is one stroke width closer to the center.
  ry = oval.centerX() - strokeWidth;
  // Adding 180 maps the sweep onto canvas angles, where y grows downward: angle 0 gives 180
  // (pointing left), 90 gives 270 (pointing up), 180 gives 360 (pointing right).
  _angle = angle + START_ANGLE;
  _angle = (float) (_angle * Math.PI / 180);
  Log.v("padding", centerX + "  " + centerY + "  " + (float) (centerX + rx * Math.cos(_angle)) + "  " + (float) (centerY + rx * Math.sin(_angle)) +
      "  " + canvas + "  " + _angle + "  " + rx + "  " + Math.cos(_angle) + "  " + Math.sin(_angle));

  // needle from the inner edge of the arc out to the oval's radius
  canvas.drawLine((float) (centerX + ry * Math.cos(_angle)), (float) (centerY + ry * Math.sin(_angle)),
      (float) (centerX + rx * Math.cos(_angle)), (float) (centerY + rx * Math.sin(_angle)), myPaint);
 }


 /**
  * The inset is folded into the oval only in onMeasure, so a new value takes effect on the next
  * measure pass.
  */
 public void setArcViewPadding(int padding) {
  this.PADDING = padding;
  invalidate();
 }

 public int getPadding() {
  return PADDING;
 }

 public void setProgressIndeterminateAnimation(int duration) {
  initAnimator(maximum_progress);
  objAnimator.setDuration(duration);
  objAnimator.setRepeatCount(ObjectAnimator.INFINITE);
  objAnimator.start();
 }

 @Override
 protected void onAttachedToWindow() {
  super.onAttachedToWindow();
  // Restarts only the indeterminate animation after a reattach; a finite animation is left alone.
  if (objAnimator != null && objAnimator.getRepeatCount() == ObjectAnimator.INFINITE && !objAnimator.isStarted())
   objAnimator.start();
 }

 @Override
 protected void onDetachedFromWindow() {
  if (objAnimator != null && objAnimator.getRepeatCount() == ObjectAnimator.INFINITE)
   objAnimator.cancel();
  super.onDetachedFromWindow();
 }

 protected int getProgress() {
  return progress;
 }

 public void setProgress(int progress) {
  setProgressInView(progress);
 }

 private void setProgressInView(int progress) {
  // Values above the maximum are clamped and negatives are kept. Maximum gives green, values
  // strictly between 0 and the maximum give orange, 0 gives red, and a negative value leaves the
  // color unchanged. The listener gets the unclamped argument, so setProgress(150) reports 150 and
  // fires onFinish.
  this.progress = (progress <= maximum_progress) ? progress : maximum_progress;
  if (this.progress == maximum_progress)
   setProgressColor(FNUIUtil.getColor(R.color.green_color));
  else if (progress > 0 && progress < maximum_progress)
   setProgressColor(FNUIUtil.getColor(R.color.orange_color));
  else if (progress == 0)
   setProgressColor(FNUIUtil.getColor(R.color.red_color));
  invalidate();
  trackProgressInView(progress);
 }

 private void initAnimator(int max) {
  // ObjectAnimator reaches setProgress through the "progress" name on every frame, so each frame
  // is clamped, recolored and reported. The target value is also reported once here, before the
  // animation starts.
  objAnimator = ObjectAnimator.ofInt(this, "progress", 0, max);
  objAnimator.setInterpolator(new DecelerateInterpolator());
  trackProgressInView(max);

 }

 private void trackProgressInView(int max) {
  if (listenr != null) {
   listenr.onProgressUpdate(max);
   // onFinish fires whenever the reported value reaches the maximum, so one animation to the
   // maximum triggers it both from initAnimator and from its final frame.
   if (max >= maximum_progress)
    listenr.onFinish();
  }
 }

 public void setProgressWithAnimation(int progress, int duration) {
  initAnimator(progress);
  objAnimator.setDuration(duration);
  objAnimator.start();

 }

 protected void initForegroundColor() {
  foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  foregroundPaint.setColor(color_2);
  foregroundPaint.setStyle(Paint.Style.STROKE);
  foregroundPaint.setStrokeWidth(strokeWidth);
 }

 protected void initBackgroundColor() {
  backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  backgroundPaint.setColor(backgroundColor);
  backgroundPaint.setStyle(Paint.Style.STROKE);
  backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
 }

 public int getColor() {
  return color_2;
 }

 /**
  * Unlike setProgressColor this does not invalidate, so the new color appears at the next redraw.
  */
 public void setColor(int color) {
  this.color_2 = color;
  foregroundPaint.setColor(color);
 }

 public void setWidthProgressBackground(float width) {
  this.backgroundStrokeWidth = width;
  backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
  invalidate();
  requestLayout();
 }

 @Override
 public void setBackgroundColor(int color) {
  this.backgroundColor = color;
  backgroundPaint.setColor(color);
  invalidate();
  requestLayout();
 }

 public void setProgressColor(int color) {
  this.color_2 = color;
  foregroundPaint.setColor(color);
  invalidate();
  requestLayout();
 }

 public interface OnProgressViewListener {
  void onProgressUpdate(int progress);

  void onFinish();
 }


}
