/*
 * Retrofit interface for the content endpoints. Each GET method takes its full URL through @Url,
 * so the caller picks the endpoint, and it sends the map entries as query parameters. The reply
 * body is parsed into a ResultBean that holds the typed payload. sendFeedBack instead posts
 * app_id, content and contacts as a form to a fixed absolute address, which Retrofit uses in place
 * of the base URL.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.AdBean;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleListBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.HotWordBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UpgradeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<ResultBean<List<AdBean>>> getAdList(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<List<HotWordBean>>> getHotWordList(@Url String url, @QueryMap Map<String, String> args);

    /**
     * The payload is left as Object, so the caller has to interpret the untyped config.
     */
    @GET
    Call<ResultBean<Object>> getAppConfig(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<UpgradeBean>> getUpgradeInfo(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<ArticleListBean>> getArticleList(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<AlbumBean>> getAlbum(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<List<CardBean>>> getSearchList(@Url String url, @QueryMap Map<String, String> args);

    @GET
    Call<ResultBean<List<CardBean>>> getCardList(@Url String url, @QueryMap Map<String, String> args);

    @POST("http://k.example/api/v1/feedback")
    @FormUrlEncoded
    Call<ResultBean<Object>> sendFeedBack(
            @Field("app_id") String appId,
            @Field("content") String content,
            @Field("contacts") String contacts
            );
}
