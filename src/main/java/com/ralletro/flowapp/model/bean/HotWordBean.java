package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One search hot word with its icon URL, filled by Gson.
 */
public class HotWordBean {
    @SerializedName("hotword")
    public String hotword;

    @SerializedName("icon_url")
    public String iconUrl;
}
