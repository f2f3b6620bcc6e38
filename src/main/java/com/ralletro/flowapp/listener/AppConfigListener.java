package com.ralletro.flowapp.listener;

/**
 * Result of AppConfigUtils.loadAppConfig; both run on the main thread.
 */
public interface AppConfigListener {

    /**
     * Views may be updated directly from either callback.
     */
    void onLoadSuccess();

    void onLoadError();
}
