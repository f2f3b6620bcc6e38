package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralletro.flowapp.R;

/**
 * ImageView whose height follows its width by the layout attribute riv_ratio (width / height);
 * without a ratio it measures like a plain ImageView.
 */
public class RatioImageView extends AppCompatImageView {
    private float mRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_riv_ratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0, which is also the default when riv_ratio is unset, or any negative value
        // falls back to normal measuring. This keeps zero out of the division below.
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height truncates toward zero. Width 300 with ratio 1.5 gives 200; width 100 with
            // ratio 3 gives 33. Only the width spec's size is used; its mode and the height spec
            // are ignored.
            setMeasuredDimension(width, (int) (width / mRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
