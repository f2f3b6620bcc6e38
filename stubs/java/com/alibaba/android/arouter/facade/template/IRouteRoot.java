// Stand-in for the ARouter API (com.alibaba.android:arouter-api): the served library finds its
// route tables by scanning the dex files of the installed APK, which this host does not have.
// Written from the project's calls and its generated tables in ..arouter.routes.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

/** A module's root table: the group table class of each group name. */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
