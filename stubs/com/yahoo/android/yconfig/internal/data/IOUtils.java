/*
 * Stand-in for the remote-config SDK's storage helper (the maker's library is absent), written
 * from its callers. No configuration is cached on the device, so every start counts as a first
 * install.
 */
package com.yahoo.android.yconfig.internal.data;

public class IOUtils {

    private IOUtils() {
    }

    public static boolean isFirstInstall() {
        return true;
    }
}
