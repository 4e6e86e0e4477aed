package com.yahoo.canvass.api;

/**
 * Hands the host app's login cookies to the Canvass requests and refreshes them on demand.
 */
public interface CookieProvider {

    String getYTCookies();

    void refreshCookies(CookieRefreshListener cookieRefreshListener);
}
