/*
 * Stand-in for the remote-config SDK's environment (the maker's library is absent), written from
 * its callers. The config service is not rebuilt: its address is the Java system property
 * "twstock.yconfig" (an https URL without a query); without it there is no end point, the fetch
 * fails and setup finishes with the values the app already has.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

public enum Environment {
    PRODUCTION,
    STAGING,
    DEV,
    BLOCKING;

    public String getUrl(boolean isDebug, Context context) {
        return System.getProperty("twstock.yconfig");
    }
}
