/*
 * Three Retrofit GET calls, each wrapped in the ResultBean envelope. Because each path starts with
 * "/", Retrofit resolves it against the host of its base URL.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VipBean;
import com.ralletro.flowapp.model.bean.WechatPayOrderBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * VIP products and their orders; every parameter is passed in the query map.
 */
public interface ProductApiService {

    @GET("/api/v1/vip/list")
    Call<ResultBean<List<VipBean>>> getVipList(@QueryMap Map<String, String> args);

    @GET("/api/v1/order/zfb")
    Call<ResultBean<Object>> createZfbAppOrder(@QueryMap Map<String, Object> args);

    @GET("/api/v1/order/wx")
    Call<ResultBean<WechatPayOrderBean>> createWxAppOrder(@QueryMap Map<String, Object> args);
}
