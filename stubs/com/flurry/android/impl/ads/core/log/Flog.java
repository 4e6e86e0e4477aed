// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the ads log, written through android.util.Log.
package com.flurry.android.impl.ads.core.log;

import android.util.Log;

public final class Flog {

    private Flog() {
    }

    public static void p(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
