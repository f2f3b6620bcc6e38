package com.ralletro.flowapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.ui.activity.WebPageActivity;

/**
 * Opens a link: the URL's path is the ARouter route (e.g. /album/audio?album_id=501, whatever the
 * host) and its query parameters become string extras; an http link with no route opens in
 * WebPageActivity; anything else does nothing.
 */
public final class RouterUtils {

    public static void navigation(String url) {
        Uri uri = Uri.parse(url);
        Postcard postcard = ARouter.getInstance().build(uri.getPath());
        // Every query value arrives as a string extra, so targets parse numbers such as album_id
        // themselves.
        for (String key : uri.getQueryParameterNames()) {
            postcard.withString(key, uri.getQueryParameter(key));
        }
        // A found route always wins, even for http links. Links starting with "https" also pass
        // the prefix test.
        if (!postcard.navigation() && url.startsWith("http")) {
            Context context = FlowApplication.getContext();
            Intent intent = new Intent(context, WebPageActivity.class);
            intent.putExtra("url", url);
            // This flag is needed because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
