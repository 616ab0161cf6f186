package com.torvizo.djmixer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned a quarter turn: 0 at the bottom and max at the top. It is measured and drawn
 * with width and height swapped, and a vertical drag sets its progress from the finger's height.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the SeekBar lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with the specs swapped; swapping the result back gives the view its tall
        // shape.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Turning by -90 and shifting by the height draws the bar's start at the bottom of the
        // view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Turned, the bar's own left padding lies at the bottom of the view.
                float length = getHeight() - getPaddingLeft() - getPaddingRight();
                float fromBottom = getHeight() - event.getY() - getPaddingLeft();
                // Example: height 200, no padding, max 5, touch at y 100 gives round(2.5) = 3.
                // SeekBar clamps drags past either end to 0 or max.
                setProgress(Math.round(getMax() * fromBottom / length));
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Places the thumb for the turned size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
