/*
 * Gson-mapped album record; each annotated field reads the JSON key named in its annotation, and
 * CardBean.getItemList builds one from any card item carrying album_id.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumBean {
    @SerializedName("album_id")
    public Long albumId;

    @SerializedName("album_name")
    public String albumName;

    @SerializedName("image")
    public String image;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("type")
    public String type;

    @SerializedName("play_count")
    public int playCount;

    @SerializedName("item_count")
    public int itemCount;

    @SerializedName("description")
    public String description;

    /**
     * No SerializedName here, so Gson uses the field name itself as the JSON key.
     */
    public List<ArticleBean> artilces;
}
