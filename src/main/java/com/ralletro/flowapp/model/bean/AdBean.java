/*
 * Gson fills these fields by their @SerializedName keys. A missing key leaves an object field null
 * and an int field 0. posId is a boxed Long, so it can be null, unlike adNativeType and count.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One ad position's configuration, as the ad list API returns it.
 */
public class AdBean {
    @SerializedName("pos")
    public String pos;

    @SerializedName("pos_id")
    public Long posId;

    @SerializedName("ad_union_id")
    public String adUnionId;

    @SerializedName("ad_type")
    public String adType;

    @SerializedName("ad_app_id")
    public String adAppId;

    @SerializedName("ad_pos_id")
    public String adPosId;

    @SerializedName("ad_native_type")
    public int adNativeType;

    @SerializedName("ad_union_type")
    public String adUnionType;

    @SerializedName("count")
    public int count;
}
