/*
 * Retrofit interface for the phone-code, phone-check and login calls; each is a GET whose map
 * entries become query parameters. The paths begin with a slash, so Retrofit resolves them against
 * the host of its base URL and replaces any path the base URL has.
 */
package com.ralletro.flowapp.model;

import com.ralletro.flowapp.model.bean.RegisterBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LoginApiService {

    @GET("/api/v1/getPhoneCode")
    Call<ResultBean<Object>> getPhoneCode(@QueryMap Map<String, String> args);

    @GET("/api/v1/checkPhone")
    Call<ResultBean<RegisterBean>> checkPhoneIsRegister(@QueryMap Map<String, String> args);

    @GET("/api/v1/loginByPhone")
    Call<ResultBean<UserBean>> loginByPhone(@QueryMap Map<String, String> args);

    @GET("/api/v1/loginByQQ")
    Call<ResultBean<UserBean>> loginByQQ(@QueryMap Map<String, String> args);

    @GET("/api/v1/loginByWx")
    Call<ResultBean<UserBean>> loginByWx(@QueryMap Map<String, String> args);
}
