/*
 * Stand-in for the remote-config SDK's utilities (the maker's library is absent), written from
 * its callers.
 */
package com.yahoo.android.yconfig.internal.utils;

public class Utils {

    private Utils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
