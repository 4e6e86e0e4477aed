/*
 * Stand-in for the remote-config SDK's request kinds (the maker's library is absent), written from
 * its callers; the name is sent as the request's reason.
 */
package com.yahoo.android.yconfig.internal;

public enum NetworkRequestType {
    SETUP,
    SETUP_FIRST_LAUNCH,
    FORCE_REFRESH,
    CAUTIOUSLY_FORCE_REFRESH,
    MAIL_FORCE_REFRESH,
    NOTIFICATION
}
