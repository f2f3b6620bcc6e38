/*
 * Gson-mapped video entry of an article, holding source, duration and play count; it is
 * Serializable along with ArticleBean.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoBean implements Serializable {
    @SerializedName("video_src")
    public String videoSrc;

    @SerializedName("duration")
    public Long duration;

    @SerializedName("play_count")
    public Long playCount;
}
