// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles a tap on a push notification; no push ever arrives here. */
public interface UmengNotificationClickHandler {
    void dealWithCustomAction(Context context, UMessage uMessage);
}
