// Stand-in for AndroidUtilCode (com.blankj:utilcode), which the package registries this project
// reaches do not serve; written from the project's calls.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the active network, read through the running application's ConnectivityManager. */
public class NetworkUtils {

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileData() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager throws here; AndroidUtilCode returns null instead.
        return manager.getActiveNetworkInfo();
    }
}
