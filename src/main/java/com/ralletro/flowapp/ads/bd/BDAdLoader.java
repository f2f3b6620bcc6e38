package com.ralletro.flowapp.ads.bd;

import android.content.Context;

import com.baidu.mobads.AdRequest;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.IAdView;

/**
 * Loads ads of a Baidu position; a failed load (no fill) ends in onNoAD.
 */
public class BDAdLoader {

    public static void load(Context context, AdEntity adEntity, final AdListener<IAdView> listener) {
        AdRequest request = new AdRequest(context, adEntity.adAppId, adEntity.adPosId);
        // Requests adEntity.count ads for this app id and position id. The failure reason is not
        // passed on; the listener only hears onNoAD.
        request.load(adEntity.count, new AdRequest.AdListener() {
            @Override
            public void onAdFailed(String reason) {
                listener.onNoAD();
            }
        });
    }
}
