/*
 * Serializes any object to a JSON string with a new default Gson.
 */
package com.ralletro.flowapp.utils;

import com.google.gson.Gson;

public class GsonUtil {

    public static String GsonString(Object object) {
        return new Gson().toJson(object);
    }
}
