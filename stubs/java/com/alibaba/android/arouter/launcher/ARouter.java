// Stand-in for the ARouter API (com.alibaba.android:arouter-api): the served library finds its
// route tables by scanning the dex files of the installed APK, which this host does not have.
// Written from the project's calls and its generated tables in ..arouter.routes.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * init loads every generated root table (ARouter$$Root$$<module>) found in the routes package on
 * the class path; a group's routes load when a path of that group is first navigated to.
 */
public final class ARouter {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final ARouter sInstance = new ARouter();
    private final Map<String, Class<? extends IRouteGroup>> mGroups = new HashMap<>();
    private final Map<String, RouteMeta> mRoutes = new HashMap<>();
    private Application mApplication;

    public static void init(Application application) {
        sInstance.mApplication = application;
        try {
            ClassLoader loader = ARouter.class.getClassLoader();
            Enumeration<URL> dirs = loader.getResources(ROUTES_PACKAGE.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                // Tables are looked for in class directories (as in target/classes), not in jars.
                if (!"file".equals(dir.getProtocol())) {
                    continue;
                }
                for (String name : new File(dir.toURI()).list()) {
                    if (name.startsWith("ARouter$$Root$$") && name.endsWith(".class")) {
                        String className = ROUTES_PACKAGE + "." + name.substring(0, name.length() - 6);
                        ((IRouteRoot) loader.loadClass(className).getDeclaredConstructor().newInstance())
                                .loadInto(sInstance.mGroups);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("ARouter cannot load its route tables", e);
        }
    }

    public static ARouter getInstance() {
        return sInstance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the activity of the postcard's path with its extras; false when no route has it. */
    public boolean navigation(Context context, Postcard postcard) {
        RouteMeta meta = findRoute(postcard.getPath());
        if (meta == null) {
            // Gives false here, whereas ARouter's navigation returns null and reports the lost
            // path to a callback or degrade service.
            return false;
        }
        Context from = context == null ? mApplication : context;
        Intent intent = new Intent(from, meta.getDestination()).putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No interceptors run in this stub, unlike ARouter.
        from.startActivity(intent);
        return true;
    }

    /** The path's group is its first segment; its table is loaded into the routes once. */
    private RouteMeta findRoute(String path) {
        if (!mRoutes.containsKey(path)) {
            String[] segments = path.split("/");
            Class<? extends IRouteGroup> group = segments.length > 1 ? mGroups.remove(segments[1]) : null;
            if (group != null) {
                try {
                    group.getDeclaredConstructor().newInstance().loadInto(mRoutes);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("ARouter cannot load group " + segments[1], e);
                }
            }
        }
        return mRoutes.get(path);
    }
}
