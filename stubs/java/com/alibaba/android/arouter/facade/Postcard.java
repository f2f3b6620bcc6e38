// Stand-in for the ARouter API (com.alibaba.android:arouter-api): the served library finds its
// route tables by scanning the dex files of the installed APK, which this host does not have.
// Written from the project's calls and its generated tables in ..arouter.routes.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/** A path and the extras its activity gets. */
public class Postcard {
    private final String mPath;
    private final Bundle mExtras = new Bundle();

    public Postcard(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public Postcard withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    /** Starts the path's activity from the application; false when the path has no route. */
    public boolean navigation() {
        return navigation(null);
    }

    /** Starts the path's activity from context (the application when null); false when no route. */
    public boolean navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
