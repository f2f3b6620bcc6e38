/*
 * Animates a view's width, height and equal margin on all four sides together, from start to end
 * values over a fixed time, by setting new layout params on every frame.
 */
package com.evtetor.media;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's size and its margins (all four sides) together.
 */
public class VideoAnimator {
    /**
     * Length of the animation in milliseconds.
     */
    private static final long DURATION = 300;

    public static void changeSize(final View view, final int fromWidth, final int toWidth,
                                  final int fromHeight, final int toHeight,
                                  final int fromMargin, final int toMargin) {
        // The animator only runs a fraction from 0 to 1, and each frame turns it into sizes
        // linearly. For example, fromWidth 100, toWidth 300 and a fraction of 0.5 give a width of
        // 200.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // The view's layout params must be MarginLayoutParams, or this cast throws on the
                // first frame.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.width = (int) (fromWidth + (toWidth - fromWidth) * f);
                params.height = (int) (fromHeight + (toHeight - fromHeight) * f);
                int margin = (int) (fromMargin + (toMargin - fromMargin) * f);
                params.setMargins(margin, margin, margin, margin);
                // Setting the params again makes the new size and margins take effect.
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
