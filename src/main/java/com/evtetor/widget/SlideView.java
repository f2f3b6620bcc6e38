/*
 * onDraw, touch handling and the spring-back animation share mOffset, the knob's left edge
 * measured in pixels from the start of the track. A drag only begins when the down event lands on
 * the knob. Each move clamps mOffset to 0..getMaxOffset() and redraws. Release and cancel then
 * either reset mOffset or animate it back to 0.
 */
package com.evtetor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtetor.R;

/**
 * Slide-to-unlock bar: the round knob at the left is dragged along the track; released at the
 * right end it reports onSlideFinish and returns to the start, released earlier it springs back.
 */
public class SlideView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mOffset;
    /**
     * The x position of the touch inside the knob. Later moves subtract it, so the knob stays
     * under the finger instead of jumping.
     */
    private float mDownX;
    private SlideListener mSlideListener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSlideListener(SlideListener slideListener) {
        mSlideListener = slideListener;
    }

    private float getMaxOffset() {
        // The knob's diameter equals the height, so it can travel the width minus the height; for
        // example, 300×60 gives 240.
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_300));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
        // Because ascent is negative, the baseline moves down by half of ascent+descent, which
        // centres the text on radius. For example, ascent -15 and descent 4 put the baseline at
        // radius + 5.5.
        canvas.drawText("滑动解锁", getWidth() / 2f, radius - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_yellow));
        // At mOffset 0 the knob touches the left end; at getMaxOffset() it touches the right end.
        canvas.drawCircle(mOffset + radius, radius, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the knob starts a drag.
                mDownX = event.getX() - mOffset;
                // Returning false means this view gets no further events from the gesture. With
                // offset 0 and height 60, a touch at x 40 gives mDownX 40 and starts a drag; a
                // touch at x 90 is ignored.
                return mDownX >= 0 && mDownX <= getHeight();
            case MotionEvent.ACTION_MOVE:
                // Example: with mDownX 20, the finger at x 300 and a max of 240, the offset is
                // 280, which is clamped to 240.
                mOffset = Math.max(0, Math.min(getMaxOffset(), event.getX() - mDownX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Because of the clamping, this only holds once the knob has been dragged all the
                // way to the end.
                if (mOffset >= getMaxOffset()) {
                    mOffset = 0;
                    invalidate();
                    if (mSlideListener != null) {
                        mSlideListener.onSlideFinish();
                    }
                } else {
                    springBack();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
            default:
                return true;
        }
    }

    private void springBack() {
        // Animates from the current offset down to 0 in 200 ms, writing mOffset and redrawing on
        // every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public interface SlideListener {
        void onSlideFinish();
    }
}
