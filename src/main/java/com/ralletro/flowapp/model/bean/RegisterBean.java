package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a phone number already has an account.
 */
public class RegisterBean {
    /**
     * A missing is_register reads as false, the same as an unregistered number.
     */
    @SerializedName("is_register")
    public boolean isRegister;
}
