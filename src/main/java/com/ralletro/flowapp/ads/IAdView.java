package com.ralletro.flowapp.ads;

/**
 * An ad network's view: shown once it is in its container, released when the page goes.
 */
public interface IAdView {
    void render();

    /**
     * Releases the ad network's resources; the view is not used after this.
     */
    void destroy();
}
