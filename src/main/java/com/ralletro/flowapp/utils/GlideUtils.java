package com.ralletro.flowapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading and also when the load fails (e.g. an empty URL).
     */
    public static void load(Context context, String url, ImageView imageView, int placeholderResId) {
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholderResId)).into(imageView);
    }

    /**
     * Sets the image as the view's background once loaded.
     */
    public static void loadBackground(Context context, String url, final View view) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    /**
     * Shows the image under a shade that darkens towards the bottom, so text on it stays legible.
     */
    public static void loadGradientBackground(Context context, String url, final ImageView imageView) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x33000000, 0xCC000000});
                // Later layers draw on top, so the shade covers the image and both fill the view.
                imageView.setImageDrawable(new LayerDrawable(new Drawable[]{resource, shade}));
            }
        });
    }
}
