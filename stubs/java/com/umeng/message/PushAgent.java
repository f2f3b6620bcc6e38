// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.message;

import android.content.Context;

/** Umeng push: registration cannot reach the push service, so it reports failure at once. */
public class PushAgent {
    private static final PushAgent sInstance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("push service unreachable", "");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
