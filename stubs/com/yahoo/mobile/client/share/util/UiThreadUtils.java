// Stand-in for the maker's absent library share.util, written from its callers: runs work on the
// main thread, at once when already there.
package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
