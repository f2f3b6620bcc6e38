package com.ralletro.flowapp.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.bean.ResultBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app config (tabs, tab bar, extra data), fetched from the backend and kept in memory for the
 * rest of the process.
 */
public class AppConfigUtils {

    /**
     * Kept in a static field only, so it is lost when the process ends.
     */
    private static JSONObject mAppConfig;

    /**
     * Fetches the config; on success it replaces the cached one. Only a status 0 answer with data
     * counts as success.
     */
    public static void loadAppConfig(Context context, final AppConfigListener listener) {
        Map<String, String> params = new HashMap<>();
        // The backend gets the app's version name, or "" when the package cannot be read.
        params.put("version_name", AppUtils.getVersionName(context));
        FlowApplication.getInstance().apiService().getAppConfig(ApiUrl.APP_CONFIG_API_URL, params)
                .enqueue(new Callback<ResultBean<Object>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                        ResultBean<Object> resultBean = response.body();
                        // Retrofit gives a null body for non-2xx responses, which lands in
                        // onLoadError.
                        if (resultBean != null && resultBean.status == 0 && resultBean.data != null) {
                            // data arrives as a plain Object, so it goes to JSON text through Gson
                            // and is parsed again with fastjson.
                            mAppConfig = JSON.parseObject(GsonUtil.GsonString(resultBean.data));
                            listener.onLoadSuccess();
                        } else {
                            // On error the previous config, if any, stays cached.
                            listener.onLoadError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                        // Network errors end here, so each load makes exactly one listener call.
                        listener.onLoadError();
                    }
                });
    }

    /**
     * The cached config, whose "app_config" object holds "tabs", "tab_bar" and "ex_data"; null
     * until a load has succeeded.
     */
    public static JSONObject getJSONObject() {
        return mAppConfig;
    }
}
