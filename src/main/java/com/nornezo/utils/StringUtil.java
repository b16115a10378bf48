package com.nornezo.utils;

public class StringUtil {

    /** true for null or "". */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty.
        return str == null || str.length() == 0;
    }
}
