// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Umeng sign-in. Without a WeChat or QQ client getPlatformInfo answers onError, unless a test has
 * set a profile with setProfile: then it answers onComplete with that profile.
 */
public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();
    private static Map<String, String> sProfile;

    /** Test hook: the profile sign-in gives (keys openid, name, iconurl, gender); null for none. */
    public static void setProfile(Map<String, String> profile) {
        sProfile = profile;
    }

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /** Answers at once, after onStart. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (sProfile == null) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalStateException("未安装客户端"));
        } else {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, sProfile);
        }
    }
}
