/*
 * Gson-filled audio metadata. It is Serializable, so it can travel as an Intent extra.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Audio data for an article; duration is in seconds.
 */
public class AudioBean implements Serializable {
    @SerializedName("audio_src")
    public String audioSrc;

    @SerializedName("duration")
    public Long duration;

    @SerializedName("title")
    public String title;

    @SerializedName("image")
    public String image;

    @SerializedName("lrc_url")
    public String lrcUrl;

    public int getMilliDuration() {
        // Multiplies seconds by 1000 and returns 0 when duration is missing; for example, 185
        // gives 185000.
        return duration == null ? 0 : (int) (duration * 1000);
    }
}
