// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a Runnable whose exceptions are logged and dropped.
package com.flurry.android.impl.ads.core.util;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Exception e) {
            Log.e("SafeRunnable", "SafeRunnable caught", e);
        }
    }

    public abstract void safeRun();
}
