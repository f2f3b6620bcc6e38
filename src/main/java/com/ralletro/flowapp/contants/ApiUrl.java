package com.ralletro.flowapp.contants;

/**
 * Fixed backend URLs that are not part of a Retrofit interface.
 */
public class ApiUrl {

    /**
     * These are full URLs, called directly rather than resolved against a Retrofit base URL.
     */
    public static final String AD_CONFIG_LIST_API_URL = "http://backend-one.example/api/v1/ad/list";

    public static final String APP_CONFIG_API_URL = "http://backend-one.example/api/v1/app/config";

    public static final String UPGRADE_API_URL = "http://backend-one.example/api/v1/upgrade";
}
