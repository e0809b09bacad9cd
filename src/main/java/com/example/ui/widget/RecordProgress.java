/*
 * Animates a ring that fills clockwise from the top. start() stores an uptime stamp, and each
 * onDraw turns the time since then into a fraction of continuedTime, asking for another frame
 * until the fraction reaches 1. stop() clears running, so the next draw shows an empty ring with
 * only the dot. continuedTime is read on every frame, so changing it during a run rescales the arc
 * at once.
 */
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.ui.R;
import com.example.ui.utils.DensityUtils;

/**
 * A recording indicator: a dot inside a ring whose arc fills over the continued time, from start()
 * until that time has passed; stop() empties it again.
 */
public class RecordProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private long continuedTime;
    /**
     * Uptime excludes deep sleep, so time asleep does not advance the ring.
     */
    private long startTime;
    private boolean running;

    public RecordProgress(Context context) {
        this(context, null);
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DensityUtils.dp2px(context, 4));
        trackPaint.setColor(ContextCompat.getColor(context, R.color.ui_record_track));
        // Same width as the track so the arc lies exactly on the ring. Its style is set in onDraw
        // because this one paint draws both the arc and the dot.
        progressPaint.setStrokeWidth(trackPaint.getStrokeWidth());
        progressPaint.setColor(ContextCompat.getColor(context, R.color.ui_record_progress));
    }

    /**
     * How long the ring takes to fill, in milliseconds.
     */
    public void setContinuedTime(long continuedTime) {
        this.continuedTime = continuedTime;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    /**
     * 56dp square unless the layout gives a size.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dp2px(getContext(), 56);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = 0f;
        if (running) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // With 3000ms and 1500ms elapsed this is 0.5, a 180° arc. The max with 1 avoids
            // dividing by zero, and a zero duration fills the ring almost at once.
            progress = Math.min(1f, elapsed / (float) Math.max(1L, continuedTime));
            if (progress < 1f) {
                postInvalidateOnAnimation();
            }
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half a stroke is taken off each side so the line stays inside the padding. At density 3
        // the 56dp size and 4dp stroke are 168px and 12px, giving radius 78.
        float radius = (Math.min(width, height) - trackPaint.getStrokeWidth()) / 2;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        // -90° starts the sweep at the top of the ring.
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, progressPaint);
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius / 2, progressPaint);
    }
}
