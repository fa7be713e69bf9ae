// Stand-in for com.jackandphantom.circularprogressbar.CircleProgressbar (not served here): a view that
// draws a progress ring (0..100) over a background ring, starting at the top, clockwise or not.
// Widths are in dp. With touch enabled, touching the ring sets the progress to the touched angle.
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CircleProgressbar extends View {
    private final Paint background = ring(Color.GRAY);
    private final Paint foreground = ring(Color.BLACK);
    private final RectF oval = new RectF();
    private float progress;
    private boolean clockwise = true;
    private boolean touchEnabled;
    private ValueAnimator animator;

    /**
     * This stub has only a Context constructor, so it can be built only in code. Layout inflation
     * needs a constructor that also takes an AttributeSet, which the library's view provides for
     * its XML attributes.
     */
    public CircleProgressbar(Context context) {
        super(context);
    }

    private static Paint ring(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        return p;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setForegroundProgressColor(int color) { foreground.setColor(color); invalidate(); }
    public void setBackgroundProgressColor(int color) { background.setColor(color); invalidate(); }
    public void setForegroundProgressWidth(float width) { foreground.setStrokeWidth(dp(width)); invalidate(); }
    public void setBackgroundProgressWidth(float width) { background.setStrokeWidth(dp(width)); invalidate(); }
    public void setRoundedCorner(boolean rounded) { foreground.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT); invalidate(); }
    public void setClockwise(boolean clockwise) { this.clockwise = clockwise; invalidate(); }
    public void enabledTouch(boolean enabled) { touchEnabled = enabled; }

    public void setProgress(float progress) {
        if (animator != null) animator.cancel();
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Moves the progress from its current value to the given one over duration milliseconds. */
    public void setProgressWithAnimation(float target, int duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(foreground.getStrokeWidth(), background.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, background);
        float sweep = 360f * progress / 100f;
        canvas.drawArc(oval, -90, clockwise ? sweep : -sweep, false, foreground);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
            if (angle < 0) angle += 360;
            setProgress((float) ((clockwise ? angle : 360 - angle) / 3.6));
        }
        return true;
    }
}
