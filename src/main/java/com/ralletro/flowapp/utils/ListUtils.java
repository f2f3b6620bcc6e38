package com.ralletro.flowapp.utils;

import java.util.List;

public class ListUtils {

    /**
     * Null counts as empty, so callers need no null check of their own.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean notEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /**
     * The values joined by commas, e.g. for a query parameter; "" for an empty list.
     */
    public static String toString(List<?> list) {
        StringBuilder builder = new StringBuilder();
        if (notEmpty(list)) {
            for (Object item : list) {
                // A comma goes in only once something has been written, so [1, 2, 3] gives
                // "1,2,3".
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
