package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: status 0 is success, otherwise msg tells why.
 */
public class ResultBean<T> {
    /**
     * Check status before using data. A missing status reads as 0, which counts as success.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;

    /**
     * Whether another page follows; false when the key is absent.
     */
    @SerializedName("has_next")
    public boolean hasNext;
}
