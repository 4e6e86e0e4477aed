/*
 * Callback given to AuthenticationProvider.refreshToken; told whether refreshing succeeded.
 */
package com.yahoo.canvass.api;

public interface TokenRefreshListener {

    void onSuccess();

    void onError();
}
