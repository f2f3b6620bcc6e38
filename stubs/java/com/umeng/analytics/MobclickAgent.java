// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.analytics;

import android.content.Context;

/** Umeng analytics: events and settings are dropped. */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
