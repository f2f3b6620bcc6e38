package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A single image URL, Serializable so it can sit inside Serializable beans.
 */
public class ThumbnailBean implements Serializable {
    @SerializedName("url")
    public String url;
}
