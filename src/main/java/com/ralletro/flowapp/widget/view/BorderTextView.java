/*
 * Draws the normal text, then a rounded outline 1dp thick just inside the view's bounds. The
 * outline takes the current text colour on every draw, so it follows colour-state changes.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView framed by a rounded border in its text colour.
 */
public class BorderTextView extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // One dp of stroke, for example 3px at density 3.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps all of it inside
        // the view.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(getCurrentTextColor());
        // A radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mRect, getHeight() / 2f, getHeight() / 2f, mPaint);
    }
}
