package com.ralletro.flowapp.ads;

import java.util.List;

/**
 * Told how an ad load ended: the loaded ad views, or no ad.
 */
public interface AdListener<T> {
    /**
     * Receives the ads of one load. T is the ad view type, and the loaders here use IAdView.
     */
    void onADLoaded(List<T> list);

    void onNoAD();
}
