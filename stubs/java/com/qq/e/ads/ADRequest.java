// Stand-in for the GDT ad SDK (Tencent, com.qq.e.ads), an ad service this host cannot reach and
// the package registries do not serve; written from the project's calls.
package com.qq.e.ads;

import android.content.Context;

/** A request for ads of one GDT position; here every request gets no fill. */
public class ADRequest {
    public static final int ERROR_NO_FILL = 5004;

    public interface ADListener {
        void onNoAD(int errorCode);
    }

    public ADRequest(Context context, String appId, String posId) {
    }

    /** Answers at once through the listener. */
    public void load(int count, ADListener listener) {
        listener.onNoAD(ERROR_NO_FILL);
    }
}
