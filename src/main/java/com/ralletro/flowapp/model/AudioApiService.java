package com.ralletro.flowapp.model;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Plain-text audio resources, such as LRC lyrics, fetched by full URL.
 */
public interface AudioApiService {
    @GET
    Call<ResponseBody> getLrc(@Url String url);
}
