// Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service this host cannot reach and the
// package registries do not serve; written from the project's calls.
package com.baidu.mobads;

import android.content.Context;

/** A request for ads of one Baidu position; here every request gets no fill. */
public class AdRequest {
    public interface AdListener {
        void onAdFailed(String reason);
    }

    public AdRequest(Context context, String appId, String posId) {
    }

    /** Answers at once through the listener. */
    public void load(int count, AdListener listener) {
        listener.onAdFailed("no fill");
    }
}
