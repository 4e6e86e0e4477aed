/*
 * Stand-in for the remote-config SDK's environment (the maker's library is absent), written from
 * its callers.
 */
package com.yahoo.android.yconfig;

public enum Environment {
    PRODUCTION,
    STAGING,
    DEV,
    BLOCKING
}
