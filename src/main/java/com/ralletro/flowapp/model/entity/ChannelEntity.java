package com.ralletro.flowapp.model.entity;

import java.io.Serializable;

/**
 * One channel of a tab, from the app config's "channels" array: an article feed (TYPE_API), a card
 * feed (TYPE_CARD_API), or, for any other type, a web page at url.
 */
public class ChannelEntity implements Serializable {

    public static final String TYPE_API = "api";
    public static final String TYPE_CARD_API = "card_api";

    /**
     * Serializable, so a channel can be passed in an Intent or a Bundle.
     */
    private String cid;
    private String title;
    private String url;
    /**
     * This is compared with TYPE_API and TYPE_CARD_API. Any other value means the channel is a web
     * page at url.
     */
    private String type;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
