package com.ralletro.flowapp.ads;

/**
 * A splash ad's listener: also told when the shown splash ad is closed.
 */
public interface AdSplashListener extends AdListener<IAdView> {
    /**
     * This is separate from onNoAD: it follows a splash that was shown, while onNoAD means none
     * came.
     */
    void onADDismissed();
}
