/*
 * Holds two unrelated helpers: one swaps a ViewPager's private scroller by reflection for a
 * FixedSpeedScroller, whose override forces every page scroll to one duration; the other returns a
 * string's MD5 as hex.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Makes every page change of the ViewPager scroll in the given milliseconds, by replacing its
     * private mScroller.
     */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, int duration) {
        try {
            // Depends on the support ViewPager keeping a field named mScroller; any failure is
            // caught and printed, and the pager keeps its own speed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(context, duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255, so -1 gives ff and 10 gives 0a;
                // the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        private final int mDuration;

        FixedSpeedScroller(Context context, int duration) {
            // The same decelerating curve as ViewPager's own scroller.
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Computes (t-1)^5+1: 0 maps to 0, 0.5 to 0.96875 and 1 to 1, so the scroll
                    // slows near its end.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the pager asks for is ignored in favour of mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
