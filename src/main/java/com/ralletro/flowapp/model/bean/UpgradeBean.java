package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Upgrade data mapped by Gson: version code and name, url and description. A missing version_code
 * reads as 0.
 */
public class UpgradeBean {
    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("url")
    public String url;

    @SerializedName("description")
    public String description;
}
