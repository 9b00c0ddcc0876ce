/*
 * Turns the stock horizontal SeekBar on its side by swapping width and height at measure, size and
 * draw time, and maps touches to progress itself. The listener is held privately, so every
 * callback comes from onTouchEvent and setProgressFromTouch. Touch order is start on down,
 * progress on each down and move, then stop on up or cancel.
 */
package com.belmebex.fline.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out, drawn and touched along its height, with its max at the top. Touches call
 * the listener's start, progress and stop callbacks, which the line services act in.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Kept here rather than in SeekBar, so that only touches call it.
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The horizontal bar inside is laid out with the height as its length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then reports the result swapped
        // back. A 40 by 1000 slot is measured as 1000 wide by 40 high and reported as 40 by 1000.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees lays the bar's length along the height. The translate by -height
        // then brings the drawing back inside the view, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches. A zero height would also make the division in
        // setProgressFromTouch divide by zero.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every action is consumed, including unhandled ones, so the whole gesture keeps coming to
        // this view.
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        // Progress is the touch's share of the height, measured from the bottom. With height 1000,
        // max 15 and y 400: fromBottom is 600 and round(15 * 600 / 1000) gives 9. setProgress
        // keeps touches above or below the view within 0 to max.
        float fromBottom = getHeight() - event.getY();
        setProgress(Math.round(getMax() * fromBottom / getHeight()));
        // Places the thumb again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // The listener is told on every touch, even when the progress did not change, and always
        // with fromUser true.
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), true);
        }
    }
}
