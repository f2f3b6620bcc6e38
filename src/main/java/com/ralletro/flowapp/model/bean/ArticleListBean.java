package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the "articles" array; the list is null when the key is absent.
 */
public class ArticleListBean {
    @SerializedName("articles")
    public List<ArticleBean> articles;
}
