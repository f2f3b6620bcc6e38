package com.ralletro.flowapp.utils;

import android.content.res.Resources;

import com.ralletro.flowapp.FlowApplication;

/**
 * Resources of the application context, for code that has no context at hand.
 */
public class ResourceUtils {

    public static Resources getResource() {
        return FlowApplication.getContext().getResources();
    }

    public static String getString(int resId) {
        // An id that does not exist throws Resources.NotFoundException.
        return getResource().getString(resId);
    }
}
