/*
 * Each field maps directly onto the order JSON. Every value is a string except timestamp, which is
 * a long.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat app-pay order as the server signs it.
 */
public class WechatPayOrderBean {
    @SerializedName("appid")
    public String appid;

    @SerializedName("partnerid")
    public String partnerid;

    @SerializedName("prepayid")
    public String prepayid;

    @SerializedName("package")
    public String packageString;

    @SerializedName("noncestr")
    public String noncestr;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("sign")
    public String sign;
}
