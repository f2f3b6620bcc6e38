/*
 * Gson-mapped user profile, Serializable so it can be passed whole.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Not annotated, so its JSON key is the field name itself.
     */
    public String uid;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("head_url")
    public String headUrl;

    @SerializedName("user_type")
    public int userType;

    @SerializedName("is_vip")
    public int isVip;

    @SerializedName("phone")
    public String phone;

    @SerializedName("create_time")
    public long createTime;

}
