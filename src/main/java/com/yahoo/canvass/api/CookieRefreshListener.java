/*
 * Callback given to CookieProvider.refreshCookies; told whether refreshing succeeded.
 */
package com.yahoo.canvass.api;

public interface CookieRefreshListener {

    void onSuccess();

    void onError();
}
