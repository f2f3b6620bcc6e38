/*
 * Holds one article parsed by Gson from the keys in its annotations, and is Serializable so it can
 * be passed whole. Through MultiItemEntity, getItemType turns styleType, and whether any
 * thumbnails exist, into the view type a multi-type list adapter asks for. CardBean.instantiation
 * wraps these objects into cards.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleBean implements MultiItemEntity, Serializable {

    @SerializedName("article_type")
    public String articleType;

    @SerializedName("article_id")
    public String articleId;

    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("summary")
    public String summary;

    @SerializedName("poster_url")
    public String posterUrl;

    @SerializedName("source_name")
    public String sourceName;

    @SerializedName("page_token")
    public String pageToken;

    @SerializedName("content")
    public String content;

    @SerializedName("source_url")
    public String sourceUrl;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("thumbnails")
    public List<ThumbnailBean> thumbnails;

    @SerializedName("style_type")
    public int styleType;

    @SerializedName("videos")
    public List<VideoBean> videos;

    @SerializedName("audios")
    public List<AudioBean> audios;

    @SerializedName("state")
    public Long state;

    @SerializedName("comment_count")
    public Long commentCount = 0L;

    @SerializedName("view_count")
    public Long viewCount = 0L;

    @SerializedName("create_time")
    public Long createTime;

    @SerializedName("publish_time")
    public Long publishTime;

    public IAdView adView;

    /**
     * styleType 1, 2 and 5 are checked first and win whatever the thumbnails are. After that, an
     * article with thumbnails gets 101. One without gets 10000 only if styleType is 10000, and -1
     * otherwise. For example, styleType 3 with two thumbnails gives 101 and with none gives -1.
     */
    @Override
    public int getItemType() {
        if (styleType == 1) {
            return 101;
        }

        if (styleType == 2) {
            return 200;
        }

        if (styleType == 5) {
            return 103;
        }

        // 无图片
        if (!ListUtils.notEmpty(thumbnails)) {
            if (styleType == 10000) {
                return 10000;
            }
            return -1;
        }
        return 101;
    }
}
