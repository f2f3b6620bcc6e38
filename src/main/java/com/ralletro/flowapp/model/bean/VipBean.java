package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One product from getVipList. price stays the string the server sent, so any arithmetic has to
 * parse it first.
 */
public class VipBean {
    @SerializedName("product_id")
    public String productId;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("price")
    public String price;

    @SerializedName("description")
    public String description;
}
