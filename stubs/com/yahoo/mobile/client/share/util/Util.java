// Stand-in for the maker's absent library share.util, written from its callers: emptiness checks.
package com.yahoo.mobile.client.share.util;

import android.net.Uri;

import java.util.Map;

public final class Util {

    private Util() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || uri.toString().isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
