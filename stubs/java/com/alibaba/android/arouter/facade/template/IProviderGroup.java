// Stand-in for the ARouter API (com.alibaba.android:arouter-api): the served library finds its
// route tables by scanning the dex files of the installed APK, which this host does not have.
// Written from the project's calls and its generated tables in ..arouter.routes.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Map;

/** A module's provider table; the app registers no providers, so nothing reads it. */
public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providers);
}
