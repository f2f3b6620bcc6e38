package com.ralletro.flowapp.ads.gdt;

import android.content.Context;

import com.qq.e.ads.ADRequest;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.IAdView;

/**
 * Loads ads of a GDT (Tencent) position; a load without fill ends in onNoAD.
 */
public class GDTAdLoader {

    public static void load(Context context, AdEntity adEntity, final AdListener<IAdView> listener) {
        ADRequest request = new ADRequest(context, adEntity.adAppId, adEntity.adPosId);
        // Requests adEntity.count ads for this app id and position id. The error code is not
        // passed on; the listener only hears onNoAD.
        request.load(adEntity.count, new ADRequest.ADListener() {
            @Override
            public void onNoAD(int errorCode) {
                listener.onNoAD();
            }
        });
    }
}
