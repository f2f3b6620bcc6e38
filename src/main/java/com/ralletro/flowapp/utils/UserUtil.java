/*
 * Keeps the logged-in user as one JSON string under a single preference key. Saving serializes the
 * UserBean and reading parses it back. Clearing stores an empty string, which getUserInfo turns
 * into null.
 */
package com.ralletro.flowapp.utils;

import com.google.gson.Gson;
import com.ralletro.flowapp.model.bean.UserBean;

/**
 * 已登录用户：以 JSON 存在偏好设置中，重启后仍在。
 */
public class UserUtil {
    private static final String KEY_USER_INFO = "key_user_info";

    public static void saveUserInfo(UserBean userBean) {
        PreUtils.putString(KEY_USER_INFO, new Gson().toJson(userBean));
    }

    /**
     * 未登录时返回 null。
     */
    public static UserBean getUserInfo() {
        return new Gson().fromJson(PreUtils.getString(KEY_USER_INFO, ""), UserBean.class);
    }

    public static void clearUserInfo() {
        PreUtils.putString(KEY_USER_INFO, "");
    }
}
