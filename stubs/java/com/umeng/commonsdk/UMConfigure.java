// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.commonsdk;

import android.content.Context;

/** Umeng's common set-up: nothing to set up here. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
    }
}
