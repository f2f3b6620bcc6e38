package com.ralletro.flowapp.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "device_unique_id";

    /**
     * The ANDROID_ID; where the system gives none, a random id made once and kept in preferences.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system can give a null or empty ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = PreUtils.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters once the dashes are removed. It is stored so later calls
                // return the same id while preferences last.
                id = UUID.randomUUID().toString().replace("-", "");
                PreUtils.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
