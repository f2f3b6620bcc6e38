package com.ralletro.flowapp.listener.event;

/**
 * Posted on EventBus by a web page screen; type 1 means a page finished loading at url.
 */
public class WebPageEvent {
    private int mEventType;
    private String mUrl;

    /**
     * Neither value changes after construction, since there are no setters.
     */
    public WebPageEvent(int eventType, String url) {
        mEventType = eventType;
        mUrl = url;
    }

    /**
     * Receivers compare the type with 1 to detect a finished page load.
     */
    public int getEventType() {
        return mEventType;
    }

    public String getUrl() {
        return mUrl;
    }
}
